/*
 * Shows one level of the region hierarchy as a single-choice list and loads its rows over the
 * network. mAreaIndex, taken from the arguments, selects the province, city or district level, and
 * that choice sets the endpoint, the request tag and which held selection is checked after a load.
 * A tapped row goes to AreaActivity.startNext, which calls setProvince, setCity, fetchArea and
 * clearData on the neighbouring pages. Requests send the held province and city codes, so those
 * setters have to run before fetchArea. onCreateView runs through a fragment aspect and performs
 * the first load.
 */
package com.ralriren.investment.old.android.ui.points;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.Area;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AreaFragment extends CommonFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = AreaFragment.class.getSimpleName();
    /**
     * These keys are shared by the arguments bundle and the saved state. The three request keys
     * also serve as the per-level request tags.
     */
    private static final String INDEX = "index";
    private static final String REQUEST_PROVINCE = "province";
    private static final String REQUEST_CITY = "city";
    private static final String REQUEST_DISTRICT = "district";
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private ListView mListView;
    private int mAreaIndex;
    private Area mProvince, mCity, mDistrict;
    /**
     * The one list backing AreaAdapter. It is cleared by fetchArea and clearData, and appended to
     * by refreshListView.
     */
    private List<Area> mAreaList = new ArrayList<>();
    private AreaAdapter mAreaAdapter;
    private AreaActivity mAreaActivity;
    /**
     * Remembered from the last fetchArea call, so the asynchronous callback knows whether an empty
     * result should end the selection.
     */
    private boolean mToSelect;
    /**
     * One tag per level, so cancelling by tag only touches requests of this page's level.
     */
    private String mAreaTag;
    /**
     * Position of the last checked row; the next fetchArea unchecks it before the list empties.
     */
    private int mSelected;

    // Join points used by the analytics aspects
    private static void ajc$preClinit() {
        Factory factory = new Factory("AreaFragment.java", AreaFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.ralriren.investment.old.android.ui.points.AreaFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 95);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.ralriren.investment.old.android.ui.points.AreaFragment",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 106);
    }

    public AreaFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static AreaFragment newInstance(int index, Area province, Area city, Area district) {
        AreaFragment fragment = new AreaFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        args.putParcelable(REQUEST_PROVINCE, province);
        args.putParcelable(REQUEST_CITY, city);
        args.putParcelable(REQUEST_DISTRICT, district);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page works only inside AreaActivity; any other host makes this cast throw
        // ClassCastException.
        mAreaActivity = (AreaActivity) getActivity();
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // A missing index reads as 0, which makes the page a province page.
            mAreaIndex = args.getInt(INDEX);
            mProvince = args.getParcelable(REQUEST_PROVINCE);
            mCity = args.getParcelable(REQUEST_CITY);
            mDistrict = args.getParcelable(REQUEST_DISTRICT);
        } else {
            mAreaIndex = savedInstanceState.getInt(INDEX);
            mProvince = savedInstanceState.getParcelable(REQUEST_PROVINCE);
            mCity = savedInstanceState.getParcelable(REQUEST_CITY);
            mDistrict = savedInstanceState.getParcelable(REQUEST_DISTRICT);
        }

        // Any index other than 0 or 1 is treated as the district level.
        if (mAreaIndex == 0) {
            mAreaTag = REQUEST_PROVINCE;
        } else if (mAreaIndex == 1) {
            mAreaTag = REQUEST_CITY;
        } else {
            mAreaTag = REQUEST_DISTRICT;
        }
    }

    // Body of onCreateView, invoked through AreaFragment$AjcClosure1
    static final View onCreateView_aroundBody0(AreaFragment fragment, LayoutInflater inflater, ViewGroup container,
                                               Bundle savedInstanceState, JoinPoint point) {
        // The list is inflated without attaching it to the container, because the pager attaches
        // the returned view. The adapter is created before fetchArea, because fetchArea notifies
        // it.
        fragment.mListView = (ListView) inflater.inflate(R.layout.template_list, container, false);
        fragment.mAreaAdapter = fragment.new AreaAdapter();
        fragment.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        fragment.mListView.setOnItemClickListener(fragment);
        fragment.mListView.setAdapter(fragment.mAreaAdapter);
        // Every view creation forces a load. toSelect is false, so an empty result here just
        // leaves the list empty and does not finish the activity.
        fragment.fetchArea(true, false);
        return fragment.mListView;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order of this array is the contract with AreaFragment$AjcClosure1.run; the
            // aspect calls run to execute the real body.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new AreaFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw AreaFragment.<RuntimeException>rethrow(throwable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                // The position indexes mAreaList directly, which the adapter also uses for its
                // rows. The finally block reports the click to the aspect even if startNext
                // throws.
                Area area = mAreaList.get(position);
                mAreaActivity.startNext(mAreaIndex, area);
            } finally {
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw AreaFragment.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * The method does nothing when needChange is false and rows are already loaded; for example,
     * re-picking the same province keeps the city list. Otherwise it empties the list and unchecks
     * the old row before requesting, so stale rows are gone while the new data loads.
     */
    void fetchArea(boolean needChange, boolean toSelect) {
        if (needChange || mAreaList.isEmpty()) {
            mToSelect = toSelect;
            mAreaList.clear();
            mAreaAdapter.notifyDataSetChanged();
            mListView.setItemChecked(mSelected, false);
            
            Map<String, String> parameters = new HashMap<>();
            String url;
            if (mAreaIndex == 0) {
                url = "https://app.pointsmall.example/mall/address/provinces";
            } else if (mAreaIndex == 1) {
                url = "https://app.pointsmall.example/mall/address/citys";
            } else {
                url = "https://app.pointsmall.example/mall/address/countries";
            }

            // The province code is sent whenever a province is held, and the city code whenever a
            // city is held, whatever this page's level.
            if (mProvince != null) {
                parameters.put("pCode", mProvince.getCode());
            }
            if (mCity != null) {
                parameters.put("cCode", mCity.getCode());
            }

            // Requests already queued under this level's tag are cancelled before the new one is
            // tagged the same way below.
            RequestHelper.cancel(mAreaTag);
            NetRequest<HttpResult<List<Area>>> netRequest =
                    RequestHelper.getRequest(url, new TypeReference<HttpResult<List<Area>>>() {
                        {
                            if (Build.VERSION.SDK_INT < 21) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }
                    }, new SimpleCallback<HttpResult<List<Area>>>() {
                        {
                            if (Build.VERSION.SDK_INT < 21) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onResponseSuccessful(HttpResult<List<Area>> response) {
                            // When the caller asked to select, a city is held and the server
                            // returns no rows, the activity returns its result immediately; for
                            // example, a city without districts finishes with a null district.
                            if (mToSelect && mCity != null &&
                                    (response.getData() == null || response.getData().size() == 0)) {
                                mAreaActivity.finishSelection();
                            } else {
                                // Otherwise the rows are appended to the list that fetchArea
                                // already emptied; null data changes nothing.
                                mAreaAdapter.refreshListView(response.getData());
                            }
                        }
                    });
            netRequest.setTag(mAreaTag);
            netRequest.addParameters(parameters);
            netRequest.enqueue();
        }
    }

    /**
     * Empties the rows without requesting and leaves the held selection fields untouched.
     */
    void clearData() {
        mAreaList.clear();
        mAreaAdapter.notifyDataSetChanged();
    }

    /**
     * Re-checks the row matching this page's own level after new data arrives.
     */
    private void setItemChecked() {
        if (mAreaIndex == 0) {
            setItemChecked(mProvince);
        } else if (mAreaIndex == 1) {
            setItemChecked(mCity);
        } else {
            setItemChecked(mDistrict);
        }
    }

    /**
     * Rows are matched by code rather than by equals, and the first match wins. A null area, or no
     * matching row, leaves the check state as it was. mSelected records the match so the next
     * fetch can uncheck it.
     */
    private void setItemChecked(Area area) {
        if (area != null) {
            Area item;
            int size = mAreaList.size();
            for (int i = 0; i < size; i++) {
                item = mAreaList.get(i);
                if (item.getCode().equals(area.getCode())) {
                    mSelected = i;
                    mListView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    /**
     * The setters store the new parent or selection before a fetch, because fetchArea builds its
     * parameters from these fields.
     */
    void setProvince(Area province) {
        mProvince = province;
        setItemChecked(province);
    }

    void setCity(Area city) {
        mCity = city;
        setItemChecked(city);
    }

    void setDistrict(Area district) {
        mDistrict = district;
        setItemChecked(district);
    }

    class AreaAdapter extends BaseAdapter {

        AreaAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public int getCount() {
            return mAreaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAreaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the ViewHolder kept in the view's tag, so inflation happens
            // only for new rows.
            Area area = mAreaList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_area, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(area.getName());
            return convertView;
        }

        /**
         * Appends rather than replaces, which relies on fetchArea having cleared the list first.
         * The held selection is checked after notifyDataSetChanged so the matching row index
         * exists.
         */
        private void refreshListView(List<Area> data) {
            if (data != null) {
                mAreaList.addAll(data);
                notifyDataSetChanged();
                setItemChecked();
            }
        }
    }

    private static class ViewHolder {
        private TextView name;

        private ViewHolder(View view) {
            // Each inflated row hands its check box to the row layout through setCheckable, once
            // per row.
            CheckableLinearLayout linearLayout = view.findViewById(R.id.item_layout);
            name = view.findViewById(R.id.name);
            Checkable checkbox = (Checkable) view.findViewById(R.id.check_box);
            linearLayout.setCheckable(checkbox);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index is saved too, so a restored page keeps its level even though onCreate then
        // reads the bundle instead of the arguments.
        outState.putInt(INDEX, mAreaIndex);
        outState.putParcelable(REQUEST_PROVINCE, mProvince);
        outState.putParcelable(REQUEST_CITY, mCity);
        outState.putParcelable(REQUEST_DISTRICT, mDistrict);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
