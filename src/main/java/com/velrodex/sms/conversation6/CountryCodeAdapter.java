/*
 * Feeds a list of country entries to a spinner or list view. Each row is inflated once and given a
 * ViewHolder that is kept as the view's tag. On every bind the row shows the entry's name and its
 * local name after a plus sign.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodex.im.util.CountryLoader.CountryInfo;
import com.velrodex.sms.res.ResourceIds;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CountryInfo> countries;

    public CountryCodeAdapter(Context context, List<CountryInfo> countries) {
        super();
        this.context = context;
        this.countries = countries;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the same local-name value that getView shows after the plus sign, or null when the
     * position is at or past the end of the list.
     */
    public String getCountryCode(int position) {
        if (position >= countries.size()) {
            return null;
        }
        CountryInfo info = countries.get(position);
        return info.getLocalName();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return countries != null ? countries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (position >= countries.size()) {
            return null;
        }
        CountryInfo info = countries.get(position);
        return info;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Only a freshly inflated row gets a ViewHolder; a recycled convertView already carries
        // one from its first inflation, and the tag lookup below depends on that.
        if (convertView == null) {
            view = inflater.inflate(ResourceIds.LayoutRes2.spinner_country_code_item,
                    parent, false);
            // the holder stores itself as the view's tag
            new ViewHolder(view);
        } else {
            view = convertView;
        }

        CountryInfo countryInfo = (CountryInfo) getItem(position);
        String Name = countryInfo.getName();
        String code = countryInfo.getLocalName();
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.codeView.setText("+" + code);
        viewHolder.nameView.setText(Name);

        return view;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView codeView;

        public ViewHolder(View view) {
            nameView = view.findViewById(ResourceIds.IdRes.spinner_tv);
            codeView = view.findViewById(ResourceIds.IdRes.spinner_countryCode_tv);
            view.setTag(this);
        }
    }
}
