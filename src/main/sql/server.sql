-- The server's tables, in their plainest form: each table and column that the app reads or writes.
-- expirydate is text in 'dd/MM/yyyy', as the app compares it.
CREATE TABLE unregister (
    id INT IDENTITY PRIMARY KEY,
    appId VARCHAR(255),
    country VARCHAR(100)
);

CREATE TABLE registration (
    id INT IDENTITY PRIMARY KEY,
    username VARCHAR(100),
    emailid VARCHAR(100),
    phone VARCHAR(20),
    typeofuser VARCHAR(50),
    country VARCHAR(100),
    appId VARCHAR(255),
    status VARCHAR(20),
    ReferanceNumber VARCHAR(100),
    password VARCHAR(100)
);

CREATE TABLE Enquiry (
    id INT IDENTITY PRIMARY KEY,
    name VARCHAR(100),
    emailid VARCHAR(100),
    mobile VARCHAR(20),
    typeofuser VARCHAR(50),
    country VARCHAR(100),
    subject VARCHAR(200),
    description VARCHAR(2000)
);

CREATE TABLE newsandevents (
    id INT IDENTITY PRIMARY KEY,
    category VARCHAR(100),
    title VARCHAR(200),
    description VARCHAR(2000),
    image_file VARCHAR(200),
    expirydate VARCHAR(10),
    status VARCHAR(20),
    deletestatus VARCHAR(20)
);

CREATE TABLE notificationdetails (
    notificationid INT IDENTITY PRIMARY KEY,
    notificationtitle VARCHAR(200),
    description VARCHAR(2000),
    notificationimage VARCHAR(200),
    country VARCHAR(100),
    RegisterType VARCHAR(20),
    expirydate VARCHAR(10),
    status VARCHAR(20),
    deletestatus VARCHAR(20)
);

CREATE TABLE whatsnew (
    id INT IDENTITY PRIMARY KEY,
    Productname VARCHAR(200),
    Productdescription VARCHAR(2000),
    Productcategory VARCHAR(100),
    Productimage VARCHAR(200),
    status VARCHAR(20),
    deletestatus VARCHAR(20)
);

CREATE TABLE gallery (
    id INT IDENTITY PRIMARY KEY,
    title VARCHAR(200),
    description VARCHAR(2000),
    image_file VARCHAR(200),
    status VARCHAR(20),
    deletestatus VARCHAR(20)
);

CREATE TABLE stockdetails (
    id INT IDENTITY PRIMARY KEY,
    model VARCHAR(100),
    stock INT
);
