/*
 * Supplies a ViewPager with one image page per topic. Each page is an ImageView loaded by Glide
 * from a URL built from the topic id and its view field, with a placeholder while it loads.
 * Tapping a page opens EcardTopicActivity with the topic id, title, memo and view2. The page view
 * itself is the key object ViewPager tracks, and getItemPosition forces every page to be rebuilt
 * when the data changes.
 */
package com.velrodex.sms.ecard;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrodex.ecard.model.HcEcardTopic;
import com.velrodex.sms.res.AppResources.DrawableIds;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard2.EcardTopicActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends PagerAdapter {
    private List<HcEcardTopic> topics;
    private final Context context;
    private final ViewPager viewPager;

    public TopicPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        topics = new ArrayList<HcEcardTopic>();
        this.viewPager = viewPager;

    }


    public void clear() {
    }

    public HcEcardTopic getTopic(int position) {
        return topics.get(position);
    }

    /**
     * Removes the ImageView that instantiateItem added; the object passed in is that view.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    /**
     * The list is stored without copying, and the pager only sees it once a data change is
     * reported to the pager.
     */
    public void setTopics(List<HcEcardTopic> topics) {
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, every page is destroyed and recreated on a data change, so a new
        // list shows even at unchanged positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view is added only when a container is given, but it is always returned as the page
        // key.
        if (container != null) {
            ((ViewPager) container).addView(view);
        }
        HcEcardTopic hcEcardTopic = topics.get(position);
        // The id and the topic are captured by the click listener, so the tap opens the topic this
        // page was built for.
        int id = hcEcardTopic.getId();

         String url = EcardUtil.getEcardFileUrl(id, hcEcardTopic.getView());

        Glide.with(context).asBitmap().load(url).placeholder(DrawableIds.topic_nopic_1).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EcardTopicActivity.class);
                intent.putExtra("tid", id);
                intent.putExtra("title", hcEcardTopic.getTitle());
                intent.putExtra("memo", hcEcardTopic.getMemo());
                intent.putExtra("view2", hcEcardTopic.getView2());
                context.startActivity(intent);
                EcardUtil.slideLeft(context);
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // object.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so after a restore the pages are rebuilt from the topic list.
        return null;
    }


}
