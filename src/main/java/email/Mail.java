/*
 * Sends one plain-text message over SMTP with authentication, and acts as its own Authenticator to
 * supply the user name and password. The caller sets the recipients, sender, subject and body
 * before calling send. Any MessagingException is logged and reported as false.
 */
package email;

import android.util.Log;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** A plain-text mail over SMTP; host and port come from mail.smtp.host and mail.smtp.port. */
public class Mail extends javax.mail.Authenticator {

    private String user;
    private String password;
    private String[] to;
    private String from;
    private String subject;
    private String body;

    public Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** True when the server took the message. */
    public boolean send() {
        // The system properties serve as defaults; the put below changes only this copy.
        Properties props = new Properties(System.getProperties());
        // With auth on, the session asks this Authenticator for credentials when it connects.
        props.put("mail.smtp.auth", "true");
        try {
            MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
            msg.setFrom(new InternetAddress(from));
            // The recipients must be set before send; a null array throws NullPointerException,
            // which the catch below does not handle.
            InternetAddress[] addressTo = new InternetAddress[to.length];
            for (int i = 0; i < to.length; i++) {
                // A malformed address throws AddressException, a MessagingException, so send
                // returns false.
                addressTo[i] = new InternetAddress(to[i]);
            }
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            msg.setSubject(subject);
            msg.setText(body);
            // Blocks until the server answers, so send must run off the main thread, where Android
            // forbids network access.
            Transport.send(msg);
            return true;
        } catch (MessagingException e) {
            Log.v("Mail not sent", String.valueOf(e.getMessage()));
            return false;
        }
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Hands back the name and password given to the constructor.
        return new PasswordAuthentication(user, password);
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
