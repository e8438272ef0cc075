/*
 * Lets the user pick a country from a searchable list and returns the choice to the caller.
 * onCreate starts a TaskLoader run with method 0, which loads the list once through CountryLoader
 * into the countries field and then sets a CountryAdapter. Each edit of the search box starts a
 * CountryFilterTask with method "1", which filters that cached list by prefix and replaces the
 * adapter. The row whose name equals the localName extra is shown checked. A tap stores the chosen
 * CountryInfo in MyInfoCache and finishes with RESULT_OK.
 */
package com.velrodex.sms.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.CountryLoader.CountryInfo;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.base.ListBaseActivity;
import com.velrodex.sms.ui.base.TaskLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CountrySelectActivity extends ListBaseActivity {

    private ImageView searchButton;
    private EditText searchEdit;
    private Context context;
    private String localName;
    /**
     * Shared cache filled lazily by loadCountries. The filter, the lookup and both background
     * paths all read it, and it stays null until the first load has run.
     */
    private List<CountryInfo> countries;
    public final static String EXTRA_CHOOSE_LOCAL = "chooselocal";
    public static final String EXTRA_CHOOSE_CODE = "choosecode";
    public static final int REQUEST_CODE_PICK = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_select);
        initSuper();
        context = this;
        // Compared with each row's display name to decide which row is checked; a missing extra is
        // null, so then no row is checked.
        localName = getIntent().getStringExtra(EXTRA_CHOOSE_LOCAL);
        updateTitle(getString(R.string.key_chooselocal));

        searchEdit = (EditText) findViewById(R.id.country_edit);
        searchButton = (ImageView) findViewById(R.id.country_search);
        searchButton.setOnClickListener(new SearchClickListener());
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // args[0] selects the filter branch of CountryFilterTask and args[1] is the whole
                // current search text, not just the changed part.
                String[] args = new String[2];
                args[0] = "1";
                args[1] = searchEdit.getText().toString();
                new CountryFilterTask().execute(args);
            }
        });
        setViewSkin();

        // Method 0 selects the load branch of CountryLoadCallback.runTask; the list appears only
        // after that run reports 1.
        TaskLoader.getInstance().executeWithProgress(context, false,
                new CountryLoadCallback(), 0);
    }

    private class CountryLoadCallback implements TaskLoader.TaskCallback {

        /**
         * Holds this run's result, separate from the activity's countries field, which
         * loadCountries also fills.
         */
        List<CountryInfo> countries;

        @Override
        public void onResult(Integer result) {

            // A result of 1 with a null list, such as a filter run before anything was loaded,
            // leaves the current adapter in place.
            if (result == 1 && countries != null) {
                CountrySelectActivity.this.setListAdapter(new CountryAdapter(
                        countries));
            }

        }

        @Override
        public Integer runTask(Object... params) {

            // params[0] selects the work: 0 loads, 1 filters by params[1], and any other value
            // returns 0, so onResult does nothing.
            int method = (Integer) params[0];
            switch (method) {
            case 0:
                countries = loadCountries();
                break;

            case 1:
                String keyword = (String) params[1];
                countries = filterCountries(keyword);
                break;

            default:
                return 0;

            }

            return 1;
        }

    }

    /**
     * Looks up one country by local name or by code, ignoring case, loading the list first on the
     * calling thread if needed. The first match wins and null means none matched: with bylocalName
     * false and "cn", a country whose code is "CN" matches.
     */
    public CountryInfo findCountry(String countryInfo, boolean bylocalName) {
        CountryInfo info = null;
        if (countries == null) {
            loadCountries();
        }

        if (countries != null) {

            if (bylocalName) {
                for (CountryInfo c : countries) {
                    if (c.getLocalName().equalsIgnoreCase(countryInfo)) {
                        info = c;
                        break;
                    }
                }
            } else {

                for (CountryInfo c : countries) {
                    if (c.getCode().equalsIgnoreCase(countryInfo)) {
                        info = c;
                        break;
                    }
                }
            }
        }
        return info;
    }

    /**
     * Returns null rather than an empty list when nothing is loaded yet, which makes
     * CountryFilterTask keep the old adapter. Otherwise it returns a new list in the cached order.
     */
    public List<CountryInfo> filterCountries(String keyword) {
        List<CountryInfo> ret = null;
        if (countries != null) {
            ret = new ArrayList<CountryInfo>();
            for (CountryInfo c : countries) {

                if (matchesKeyword(c, keyword)) {
                    ret.add(c);
                }
            }
        }

        return ret;

    }

    /**
     * Only the first call reaches CountryLoader; later calls return the same cached list.
     */
    public List<CountryInfo> loadCountries() {

        if (countries == null) {
            CountryLoader loader = new CountryLoader(context);
            countries = loader.loadCountries();
        }

        return countries;
    }

    private class CountryFilterTask extends
            AsyncTask<String, Integer, List<CountryInfo>> {

        @Override
        protected List<CountryInfo> doInBackground(String... arg) {
            // arg[0] is the method as text, parsed to 0 (load) or 1 (filter by arg[1]); any other
            // value yields null and no adapter change.
            int method = Integer.valueOf(arg[0]);
            switch (method) {
            case 0:

                return loadCountries();
            case 1:
                String keyword = arg[1];
                return filterCountries(keyword);

            default:
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<CountryInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                CountrySelectActivity.this.setListAdapter(new CountryAdapter(
                        result));

            }
        }
    }

    // Case-insensitive prefix match against code, name or local name
    private boolean matchesKeyword(CountryInfo country, String keyword) {

        // A null keyword matches every country.
        if (keyword == null) {
            return true;
        }

        // Pattern.quote makes characters such as "(" or "+" in the keyword literal. The keyword
        // must start the text, and only characters from the fixed class may follow it to the end.
        // For keyword "ch", "China" matches, but "Czech Republic" does not, because the match is
        // anchored at the start.
        Pattern p = Pattern.compile("^" + Pattern.quote(keyword)
                + "[a-zA-Z0-9 _()Åô'é]*$", Pattern.CASE_INSENSITIVE);

        // A country matches when any one of its code, name or local name matches.
        return (p.matcher(country.getCode()).find()
                || p.matcher(country.getName()).find() || p.matcher(
                country.getLocalName()).find());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
        }
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        applyBackground();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // getItemAtPosition reads through the current adapter, so after filtering the position
        // refers to the filtered list.
        CountryInfo info = (CountryInfo) l.getItemAtPosition(position);
        Intent intent = new Intent(context, BindNumberActivity.class);
        // The choice travels through MyInfoCache, not the result intent, which carries no extras.
        MyInfoCache.getInstance().setListener(info);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {

        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {

        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;
    }

    @Override
    public void modeChangeAfter() {
        // This list has no edit mode, so a mode change leaves nothing to update.
    }

    /**
     * Shows one fixed list per instance; a new filter result builds a new adapter instead of
     * changing this one.
     */
    private class CountryAdapter extends BaseAdapter {

        private List<CountryInfo> countries;

        public CountryAdapter(List<CountryInfo> countries) {
            this.countries = countries;

        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.contryitem, null);

                viewHolder = new CountryViewHolder();

                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.ci_txt_country);
                viewHolder.codeView = (TextView) convertView
                        .findViewById(R.id.ci_txt_code);
                viewHolder.flagView = (ImageView) convertView
                        .findViewById(R.id.ci_img_choose);

                viewHolder.checkBox = (RadioButton) convertView
                        .findViewById(R.id.rb);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CountryViewHolder) convertView.getTag();
            }
            final CountryInfo info = countries.get(position);

            viewHolder.nameView.setText(info.getName());

            // The second line shows the local name formatted through key_formatcode.
            viewHolder.codeView.setText(getResources().getString(
                    R.string.key_formatcode, info.getLocalName()));
            // Both branches set the mark image and the radio state, so a recycled row never keeps
            // the previous row's selection.
            if (info.getName().equals(localName)) {
                viewHolder.flagView
                        .setImageResource(R.drawable.ic_send_success);
                viewHolder.checkBox.setChecked(true);

            } else {
                viewHolder.flagView.setImageBitmap(null);
                viewHolder.checkBox.setChecked(false);
            }

            return convertView;
        }

        private class CountryViewHolder {
            TextView nameView;
            TextView codeView;
            ImageView flagView;
            RadioButton checkBox;
        }

    }

}
