/*
 * Shows a tender-set message as a list header (title, receive time, content and an optional
 * agreement link) above a paginated list of bid links, each of which opens in a web view. The
 * message comes from the intent or from saved state under the "message" key, and its bid-set list
 * becomes the adapter's backing list. Pulling the swipe layout calls onRefresh, which requests a
 * page from the server. A non-empty page is appended to that same list, advances the next page
 * number and notifies the adapter, while an empty page disables further pulling.
 */
package com.ralriren.investment.old.android.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.MessageItem;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class TenderSetMessageDetailActivity extends CommonBaseActivity implements View
        .OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = TenderSetMessageDetailActivity.class.getSimpleName();

    /**
     * Page numbers start at 1; mNextPageNo begins here and only advances after a non-empty page
     * arrives.
     */
    private static final int PAGE_START = 1;

    private MessageItem mMessageItem;
    /**
     * Backing list for the adapter; onCreate replaces this initial empty list with the message's
     * bid-set list, and later pages are added to that list.
     */
    private List<MessageItem.LinkItem> mMessageDetailLinkList = new ArrayList<MessageItem.LinkItem>();
    private ListView mListView;
    private MessageDetailLinkAdapter mListAdapter;
    private LayoutInflater mInflater;
    private int mNextPageNo = PAGE_START;

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.template_pull_to_refresh_list);

        mInflater = getLayoutInflater();

        mListView = (ListView) findViewById(R.id.list);
        mListView.setDivider(getResources().getDrawable(R.drawable.linear_divider_1px));
        mListView.setDividerHeight(1);
        // The list is passed as parent with attachToRoot false, so the header gets the list's
        // layout params without being added yet; addHeaderView attaches it later.
        View header = mInflater.inflate(R.layout.header_tender_set_message_detail, mListView,
                false);

        TextView titleTextView = (TextView) header.findViewById(R.id.title);
        TextView contentTextView = (TextView) header.findViewById(R.id.content);
        TextView timeTextView = (TextView) header.findViewById(R.id.time);
        View protocolLayout = header.findViewById(R.id.protocol_layout);
        TextView prefix = (TextView) header.findViewById(R.id.prefix);
        TextView protocol = (TextView) header.findViewById(R.id.protocol);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mMessageItem = intent.getParcelableExtra("message");
        } else {
            mMessageItem = savedInstanceState.getParcelable("message");
        }

        mMessageDetailLinkList = mMessageItem.getBidSetList();

        titleTextView.setText(mMessageItem.getHead());
        // The receive time is shown as year-month-day hour:minute:second.
        timeTextView.setText(AppHelper.getSdf("yyyy-MM-dd HH:mm:ss")
                .format(mMessageItem.getReceiveTime()));
        contentTextView.setText(mMessageItem.getContent());

        MessageItem.AgreementInfo info = mMessageItem.getAgreementUrl();
        // The agreement row keeps its layout default unless the agreement URL is non-empty; only
        // then are its two text parts filled and the protocol text made clickable.
        if (!TextUtils.isEmpty(info.getUrl())) {
            prefix.setText(info.getText1());
            protocol.setText(info.getText2());
            protocol.setOnClickListener(this);
            protocolLayout.setVisibility(View.VISIBLE);
        }

        // The header is added before setAdapter, because ListView on older platforms rejects
        // headers added after an adapter is set.
        mListView.addHeaderView(header);

        mListAdapter = new MessageDetailLinkAdapter();
        mListView.setAdapter(mListAdapter);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.message_detail);
        // Starting in the BOTTOM direction means the first pull loads page mNextPageNo, which is 1
        // until a page has arrived.
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("message", mMessageItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.protocol:
                // Opens the agreement page by passing "title" and "url" extras directly, rather
                // than through the WebViewActivity builder used elsewhere.
                Intent intent = new Intent(this, WebViewActivity.class);
                MessageItem.AgreementInfo info = mMessageItem.getAgreementUrl();
                intent.putExtra("title", info.getUrlTitle());
                intent.putExtra("url", info.getUrl());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // A top pull asks for the first page and any other direction asks for the next page; both
        // paths add their results through refreshList.
        if(direction==SwipeRefreshLayoutDirection.TOP){
            refreshList(PAGE_START);
        }else {
            refreshList(mNextPageNo);
        }
    }

    /**
     * Sends a GET with "pageno" and the message id, and shows the refresh spinner until the
     * callback ends it on success or on server error. Example: with mNextPageNo at 2, a bottom
     * pull sends pageno=2. If three items come back, they are appended and mNextPageNo becomes 3.
     * An empty reply keeps it at 2, disables pulling and shows the no-more-data toast.
     */
    private void refreshList(final int pageNo) {
        mSwipeRefreshLayout.startRefreshing();
        RequestHelper.getRequest("https://api.example/app/1.1/message/bidSetListInfo",
                new TypeReference<HttpResult<List<MessageItem.LinkItem>>>() {
                }, new SimpleCallback<HttpResult<List<MessageItem.LinkItem>>>(){
                    @Override
                    public void onResponseSuccessful(HttpResult<List<MessageItem.LinkItem>> response) {
                        // A nonzero error code leaves the list and page number untouched and shows
                        // the error toast; finishRefreshing still runs afterwards.
                        if (response.getErrorCode() == 0) {
                            List<MessageItem.LinkItem> itemList = response.getData();
                            if (itemList.isEmpty()) {
                                mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.DISABLE);
                                Toast.makeText(TenderSetMessageDetailActivity.this, TenderSetMessageDetailActivity.this.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
                            }
                            if (!itemList.isEmpty()) {
                                mMessageDetailLinkList.addAll(itemList);
                                // The next page is derived from the page just requested, not from
                                // the previous counter.
                                mNextPageNo = pageNo + 1;
                            }
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            toastErrorMessage();
                        }
                        // Runs on every successful response, empty or not, so the spinner always
                        // stops.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .addParameter("pageno", String.valueOf(pageNo))
                .addParameter("id", String.valueOf(mMessageItem.getMsgId()))
                .enqueue();
    }

    /**
     * Caches the two text views of a row so that a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView linkMessageView;
        TextView linkView;

        private ViewHolder(View view) {
            linkMessageView = (TextView) view.findViewById(R.id.link_message);
            linkView = (TextView) view.findViewById(R.id.link);
        }
    }

    private class MessageDetailLinkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessageDetailLinkList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageDetailLinkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply list positions.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means no recycled row is available, so one is inflated and its holder
            // stored as the tag; otherwise the holder in the tag is reused.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_message_detail_link, mListView, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final MessageItem.LinkItem item = mMessageDetailLinkList.get(position);

            holder.linkMessageView.setText(item.getBidUrlTitle());
            // A new listener is set on every bind, so a recycled row opens the URL of the item it
            // currently shows, captured through the final local.
            holder.linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new WebViewActivity.Builder(TenderSetMessageDetailActivity.this, item
                            .getBidUrl())
                            .title(item.getBidUrlTitle())
                            .buildAndShow();
                }
            });
            return view;
        }
    }
}
