/*
 * Feeds an ExpandableListView with five fixed service groups whose order comes from systemNames.
 * Group headers take their titles from titleExpandableHashMap and children from listChildData,
 * both keyed by the same system-name strings. getGroupView shows the expand arrow, the group icon
 * chosen by setIcon, and the title colour for the expanded or collapsed state. getChildView shows
 * each child's sub-category name, or its title when that name is the text "null".
 */
package com.velrano.smartlab.ucellb2c.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Group positions 0 to 4 map to these keys in order, and setIcon relies on the same order for
     * its icons.
     */
    final String[] systemNames = {"INT", "SMS", "BASE", "VOICE", "OTHER"};
    HashMap<String, String> titleExpandableHashMap;
    private Context context;
    private HashMap<String, List<ServiceEntity>> listChildData;

    public ExpandableListAdapter(Context context, HashMap<String, String> titleExpandableHashMap, HashMap<String, List<ServiceEntity>> listChildData) {
        this.titleExpandableHashMap = titleExpandableHashMap;
        this.context = context;
        this.listChildData = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Picks the child's sub-category name, falling back to its title when the name is the
        // literal string "null".
        return this.listChildData.get(this.systemNames[groupPosition]).get(childPosititon).getSubCategoryName().equals("null") ?
                this.listChildData.get(this.systemNames[groupPosition]).get(childPosititon).getTitle() :
                this.listChildData.get(this.systemNames[groupPosition]).get(childPosititon).getSubCategoryName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // A fresh row is inflated on each call without using convertView. Children without a
        // sub-category get the simple layout and the rest get the expandable one, and the divider
        // is always hidden.
        if (listChildData.get(systemNames[groupPosition]).get(childPosition).getSubCategoryName().equals("null")) {
            view = inflater.inflate(R.layout.simple_services_item, null);
        } else {
            view = inflater.inflate(R.layout.expand_services_item, null);
        }

        TextView txtListChild = view.findViewById(R.id.title);
        View divider = view.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        txtListChild.setText(childText);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list under its key counts as having no children, so it expands to
        // nothing.
        return (listChildData.get(systemNames[groupPosition]) != null) ? this.listChildData.get(this.systemNames[groupPosition]).size(): 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.titleExpandableHashMap.get(systemNames[groupPosition]);
    }

    @Override
    public int getGroupCount() {
        // Always five, the length of systemNames, even when a key has no title or children.
        return this.systemNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        // Group rows are reused through convertView, so every bind resets the arrow, icon, colour
        // and text for the current state.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.temp1, null);
        }

        ImageView servicesIcon = convertView.findViewById(R.id.services_icon);
        ImageView image_expand = convertView.findViewById(R.id.icon);
        TextView lblListHeader = convertView.findViewById(R.id.title);
        image_expand.setImageResource(isExpanded ? R.drawable.ic_expand_less_navigation_24dp : R.drawable.ic_expand_more_grey_24dp);
        setIcon(groupPosition, servicesIcon, isExpanded);
        // Expanded titles use the navigation colour, collapsed ones black.
        lblListHeader.setTextColor(isExpanded ? context.getResources().getColor(R.color.navigation) : Color.BLACK);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sets the background of the group icon for positions 0 to 4, using the active drawable when
     * the group is expanded; other positions leave the background unchanged.
     */
    void setIcon(Integer groupPosition, View view, Boolean state) {
        switch (groupPosition) {
            case 0:
                view.setBackgroundResource(state ? R.drawable.internet_activ : R.drawable.internet);
                break;
            case 1:
                view.setBackgroundResource(state ? R.drawable.sms1_activ : R.drawable.sms1);
                break;
            case 2:
                view.setBackgroundResource(state ? R.drawable.sets : R.drawable.set);
                break;
            case 3:
                view.setBackgroundResource(state ? R.drawable.telephone_activ : R.drawable.telephone);
                break;
            case 4:
                view.setBackgroundResource(state ? R.drawable.forms_activ : R.drawable.forms);
                break;
        }
    }
}
