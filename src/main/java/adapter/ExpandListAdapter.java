/*
 * Backs an expandable list with the caller's list of Group objects, each holding its Child rows.
 * Counts, items and row views are read from that list on every call, so the list and each group's
 * items must be non-null. Group rows show a drawable icon and a name. Child rows show a bitmap, a
 * model and an optional size or colour line. A tap on a child row opens SubDetailsActivity with
 * the row's model, table name and group name.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;

import java.util.ArrayList;

import productdetails.SubDetailsActivity;

/**
 * Shows the product categories as groups and their products as children. A tap on a product
 * opens its details screen.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<Group> groups;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show the next time
     * the list redraws.
     */
    public ExpandListAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose items were never set makes this throw NullPointerException.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so the third child of two different groups shares id 2;
        // hasStableIds returning false tells the list not to rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        Group group = getGroup(groupPosition);
        ImageView icon = (ImageView) convertView.findViewById(R.id.group_image);
        TextView name = (TextView) convertView.findViewById(R.id.group_name);
        // The icon is a drawable resource id, not a bitmap.
        icon.setImageResource(group.getImage());
        name.setText(group.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        final Child child = getChild(groupPosition, childPosition);
        // The group name is captured here and sent as the "Title" extra for the details screen.
        final String title = getGroup(groupPosition).getName();

        ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
        TextView model = (TextView) convertView.findViewById(R.id.child_model);
        TextView sizecolor = (TextView) convertView.findViewById(R.id.child_size_color);

        // A null bitmap (image missing from the assets) leaves the thumbnail empty.
        image.setImageBitmap(child.getImage());
        model.setText(child.getModel());

        // Each category sets either size or color; fall, rescue and respiratory set neither.
        if (child.getSize() != null && !child.getSize().equals("no")) {
            // The string "no" counts as unset, so size "no" with colour "Red" shows "Colour :
            // Red".
            sizecolor.setText("Size : " + child.getSize());
            sizecolor.setVisibility(View.VISIBLE);
        } else if (child.getColor() != null && !child.getColor().equals("no")) {
            sizecolor.setText("Colour : " + child.getColor());
            sizecolor.setVisibility(View.VISIBLE);
        } else {
            // GONE is set again here because a recycled view may still show the line from another
            // row, and GONE takes no space in the row.
            sizecolor.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind because it captures this row's child; a recycled
        // view would otherwise open the earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubDetailsActivity.class);
                intent.putExtra("ModelNumber", child.getModel());
                intent.putExtra("TableName", child.getTablename());
                intent.putExtra("Title", title);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
