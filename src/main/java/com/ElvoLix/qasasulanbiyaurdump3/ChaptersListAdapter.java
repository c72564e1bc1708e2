/*
 * Renders each chapter row of the list with its id, name, audio file name and an icon that shows
 * whether the chapter's audio status is "1". The row whose position equals the "chap_cur_pos"
 * preference is highlighted with white text on green, and every other row gets black text on
 * white. MainActivity's click handler writes that preference. Recycled rows reuse the ViewHolder
 * stored in their tag, so findViewById runs only when a row is first inflated.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChaptersListAdapter extends ArrayAdapter<Chapters_List> {
    int Resource;
    LayoutInflater vi;
    ViewHolder holder;
    ArrayList<Chapters_List> chapters_list;
    Context mContext;

    public  ChaptersListAdapter(Context context,int resource,ArrayList<Chapters_List> objects){
        super(context,resource,objects);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource=resource;
        chapters_list=objects;
        mContext=context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The highlight is read from preferences on every call, so a new selection shows once the
        // list is told its data changed. With no saved value, position 0 is highlighted.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        int  current_pos =  pref.getInt("chap_cur_pos",0);
        System.out.println("chapter_adapter_pos_is="+current_pos);
        Chapters_List chapter=chapters_list.get(position);
        View v = convertView;
        if (v == null){
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.Id=(TextView)v.findViewById(R.id.id);
            holder.ChapterName = (TextView) v.findViewById(R.id.chaptername);
            holder.Audio_zip=(TextView)v.findViewById(R.id.audio);
            holder.imageView=(ImageView)v.findViewById(R.id.ivImage);
            v.setTag(holder);
        } else
            holder=(ViewHolder)v.getTag();
            holder.Id.setText(""+chapter.getId());
            holder.ChapterName.setText(chapter.getChapter_name());
            holder.Audio_zip.setText(chapter.getAudio_zip());

        // Any status other than "1", compared ignoring case, shows the disabled icon.
        if(chapter.getAudio_status().equalsIgnoreCase("1"))
            holder.imageView.setImageResource(R.drawable.audio_enable_icon);
        else
            holder.imageView.setImageResource(R.drawable.audio_disable_icon);

        // Both branches set text colour and background because a recycled row may still carry the
        // highlight of the row it showed before.
        if(position == current_pos){
            holder.ChapterName.setTextColor(Color.WHITE);
            v.setBackgroundColor(Color.parseColor("#228B22"));
        }
        else{
            holder.ChapterName.setTextColor(Color.BLACK);
            v.setBackgroundColor(Color.WHITE);
        }
        return v;
    }
    /**
     * Holds a row's child views, stored as the row's tag so getView can refill a reused row
     * without looking its views up again.
     */
    static class ViewHolder {
        public TextView Id;
        public TextView ChapterName;
        public TextView Audio_zip;
        public ImageView imageView;
    }
}
