package com.renrolix.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class JobsAdapter extends BaseAdapter{

	Context context;
    LayoutInflater inflater;
    HashMap<String, String> currentItem = new HashMap<String, String>();
	
    ArrayList<HashMap<String, String>> jobs;

    public JobsAdapter(Context context, ArrayList<HashMap<String, String>> jobsT) {
        this.context = context;
        this.jobs = jobsT;
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and an id of 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is never reused, so every call inflates a fresh row.
        View itemView = inflater.inflate(R.layout.listview_jobs_item, parent, false);

        // Get the item at this position
        currentItem = jobs.get(position);

        // Locate the TextViews in listview_jobs_item.xml
        TextView textItem = (TextView) itemView.findViewById(R.id.textViewItem);
        
        
        ImageView imgType = (ImageView) itemView.findViewById(R.id.imgType);
        
        
        
        // Show the job text and an icon for its type
        textItem.setText(currentItem.get("job"));
        // Each row map needs a "type" key or this throws NullPointerException; any type other than
        // "1", "2" or "3" leaves the layout's own image.
        if (currentItem.get("type").contentEquals("1"))
        {
        	imgType.setImageResource(R.drawable.jobs);
        }
        if (currentItem.get("type").contentEquals("2"))
        {
        	imgType.setImageResource(R.drawable.admissions);
        	}
        if (currentItem.get("type").contentEquals("3"))
        {
        	imgType.setImageResource(R.drawable.tenders);
        	}
        
        return itemView;
    }
	
	
}
