/*
 * List adapter that shows each topic's id, chapter id, name and audio file, and marks the topic
 * currently selected. The selection is read from default shared preferences on every getView call,
 * so a change there shows the next time rows are drawn.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TopicsAdapter  extends ArrayAdapter<Topics>{
	int Resource;
	Context mContext;
	public static int list_position_for_color=0;
    ViewHolder holder;
    LayoutInflater vi;
    int pos;
   
    ArrayList<Topics> topicslist; 
    public TopicsAdapter(Context context, int resource, ArrayList<Topics> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        topicslist = objects;
        mContext = context;
    }

	/**
	 * A row is highlighted only when its position equals Topic_cur_pos and its cid equals
	 * current_chap. For example, with 2 and 5 stored, the row at position 2 whose cid is "5" turns
	 * green with white text. cid must be a decimal integer string, or parseInt throws.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext); 
		  String chapid=topicslist.get(position).getCid();
		  System.out.println("adapter_chap_id="+chapid);
		  int current_pos=pref.getInt("Topic_cur_pos", 0);
		  int current_chap=pref.getInt("current_chap", 0);
		  System.out.println("adapter_pos="+current_pos);
		  int chap_db=Integer.parseInt(chapid);
		  View v = convertView;
		    // A new row view stores its ViewHolder as the tag, so recycled rows skip findViewById.
		    if (v == null) {	
		    	holder = new ViewHolder();
		       v = vi.inflate(Resource, null);
		      
		      holder.Id = (TextView)v.findViewById(R.id.Id);
		      holder.Cid = (TextView)v.findViewById(R.id.Cid);
		      holder.Topic_name = (TextView)v.findViewById(R.id.Topic_name);
		      holder.Audio_file = (TextView)v.findViewById(R.id.Audio_file);
		     
		      holder.linearLayout = (LinearLayout)v.findViewById(R.id.topic_linear);		       
		        v.setTag(holder);
		      } else
		        holder = (ViewHolder)v.getTag();
		    
		    holder.Id.setText(String.valueOf(topicslist.get(position).getIdTopic()));
		    holder.Cid.setText(topicslist.get(position).getCid());
		    holder.Topic_name.setText(topicslist.get(position).getTopic_name());
	
		   holder.Audio_file.setText(topicslist.get(position).getAudio_file());
		   // Both branches set the text colour and background, so a recycled view never keeps an
		   // earlier highlight.
		   if (position == current_pos && chap_db == current_chap) {
				holder.Topic_name.setTextColor(Color.WHITE);
				v.setBackgroundColor(Color.parseColor("#228B22"));	
			} else {
				holder.Topic_name.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
		    
		    return v;
				
	}
	static class ViewHolder {  	  
	    
        public TextView Id,Cid,Topic_name,Audio_file;
        public LinearLayout linearLayout;
        
	}

 
}
