/*
 * Shows announcements from a remote JSON list in a pull-to-refresh list and opens a tapped item's
 * link in WebViewActivity. onCreateView hands a closure to FragmentAspectj, which runs
 * onCreateView_aroundBody0 to inflate the layout and wire the list, the adapter and the refresh
 * listener. onViewCreated posts the first refresh. Both that post and onRefresh call
 * fetchMessages, whose callback replaces messageItems, the list MessageAdapter reads, and stops
 * the refresh indicator. View creation and item clicks are also reported to analytics aspects
 * through join points built at class load.
 */
package com.ralriren.investment.old.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.AnnouncementItem;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MessageCenterAnnouncementFragment extends TabCommonFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    // Join points of onCreateView and onItemClick, used by the analytics aspects
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    private static final String TAG;

    static {
        // Both join points and TAG are set once, at class load.
        ajc$preClinit();
        TAG = MessageCenterAnnouncementFragment.class.getSimpleName();
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private MessageAdapter mMessageAdapter;
    /**
     * MessageAdapter reads this list directly. It is updated in place, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<AnnouncementItem> messageItems = new ArrayList<AnnouncementItem>();

    /**
     * Describes onCreateView and onItemClick for the join points built each time those methods
     * run.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MessageCenterAnnouncementFragment.java", MessageCenterAnnouncementFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.ui.message.MessageCenterAnnouncementFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 52);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                "com.ralriren.investment.old.android.ui.message.MessageCenterAnnouncementFragment",
                "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 83);
    }

    public MessageCenterAnnouncementFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stores code in the arguments under "code". Arguments survive re-creation through the no-arg
     * constructor, while fields do not.
     */
    public static MessageCenterAnnouncementFragment newInstance(String code) {
        MessageCenterAnnouncementFragment instance = new MessageCenterAnnouncementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Body of onCreateView, reached through AjcClosure1, with ajc$this as the fragment. It must
     * finish before onViewCreated, which uses mSwipeRefreshLayout. The layout is inflated with
     * attachToRoot false, so the container only supplies layout params.
     */
    static final View onCreateView_aroundBody0(MessageCenterAnnouncementFragment ajc$this, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View v = inflater.inflate(R.layout.fragment_message, container, false);
        ajc$this.mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        ajc$this.mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        ajc$this.mListView = (ListView) v.findViewById(R.id.list);
        ajc$this.mListView.setOnItemClickListener(ajc$this);
        ajc$this.mSwipeRefreshLayout.setOnRefreshListener(ajc$this);
        // A new adapter is made for each view, but it reads the fragment's messageItems, so items
        // fetched earlier appear again when the view is recreated.
        ajc$this.mMessageAdapter = ajc$this.new MessageAdapter();
        ajc$this.mListView.setAdapter(ajc$this.mMessageAdapter);
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Packs the fragment, the arguments and the join point in the order AjcClosure1.run
            // unpacks them. The aspect decides when to run the closure, and its result is returned
            // as the View.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] os = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new MessageCenterAnnouncementFragment$AjcClosure1(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the refresh layout's queue, so the indicator starts and the first fetch begins
        // only after onViewCreated has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                fetchMessages();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                // The item comes from the clicked list's adapter, the MessageAdapter set in
                // onCreateView, at the tapped position.
                AnnouncementItem item = (AnnouncementItem) parent.getAdapter().getItem(position);
                // WebViewActivity receives the detail title, the item's link as "url", and
                // hide_action_menu set to true.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.announcement_detail));
                intent.putExtra("url", item.getLink());
                intent.putExtra("hide_action_menu", true);
                startActivity(intent);
            } finally {
                // In a finally block, so the click is reported even if building or starting the
                // intent throws.
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // direction is ignored, so any pull reloads the whole list.
        fetchMessages();
    }

    public void fetchMessages() {
        // The anonymous TypeReference subclass captures List<AnnouncementItem> as the target type
        // of the JSON body.
        RequestHelper.getRequest(
                "https://help.lender.example/about/announce/index.json",
                "GET",
                new TypeReference<List<AnnouncementItem>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                },
                new SimpleCallback<List<AnnouncementItem>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onResponseSuccessful(List<AnnouncementItem> response) {
                        // A null body is logged and skipped, which leaves the current list
                        // unchanged.
                        if (response == null) {
                            Log.e(TAG, "response is null ");
                            return;
                        }
                        // Clearing and refilling keeps the same list object that the adapter
                        // reads. The adapter is then notified and the indicator stopped.
                        messageItems.clear();
                        messageItems.addAll(response);
                        mMessageAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        // On a server error only the indicator stops, and the earlier items stay
                        // on screen.
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }
        ).noUserInfo().enqueue();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Exposes messageItems by position, and each item's id is simply its position.
     */
    private class MessageAdapter extends BaseAdapter {
        private MessageAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getCount() {
            return messageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return messageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView = convertView;
            // Inflates only when no recycled row is given. The holder stored in the tag avoids
            // repeating findViewById when a row is reused.
            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against mListView with attachToRoot false, so the row gets list layout
                // params and the ListView adds it itself.
                itemView = inflater.inflate(R.layout.item_announcement, mListView, false);
                holder = new ViewHolder();
                holder.unreadView = (ImageView) itemView.findViewById(R.id.unread_marker);
                // The unread marker is hidden once, when the row is created.
                holder.unreadView.setVisibility(View.GONE);
                holder.typeTextView = (TextView) itemView.findViewById(R.id.type);
                holder.timeTextView = (TextView) itemView.findViewById(R.id.time);
                holder.titleTextView = (TextView) itemView.findViewById(R.id.title);

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder)itemView.getTag();
            }
            AnnouncementItem item = messageItems.get(position);
            setTenderState(holder, item);
            return itemView;
        }

        private void setTenderState(ViewHolder holder, AnnouncementItem item) {
            holder.titleTextView.setText(item.getTitle());

        }
    }

    /**
     * Caches the four row views that are looked up at inflation and kept in the row's tag.
     */
    private static class ViewHolder {
        ImageView unreadView;
        TextView typeTextView;
        TextView timeTextView;
        TextView titleTextView;

        private ViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
