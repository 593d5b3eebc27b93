/*
 * Shows the user's messages in a list with pull-to-refresh at both ends, loading them page by page
 * from the server with a status filter. A pull from the top reloads page 1 and replaces the list,
 * and a pull from the bottom requests mNextPageNo and appends to it. Tapping a row marks it read
 * on the device and on the server, records the highest message id seen in shared preferences, and
 * opens a detail screen. A long press shows a popup whose button sets the message's status to 9,
 * removes the row and reports it to the server. The three listener entry points each build an
 * AspectJ join point and pass it to analytics aspects, and every list request carries TAG so that
 * RequestHelper.cancel(TAG) can target it.
 */
package com.ralriren.investment.old.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.MessageItem;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MessageCenterFragment extends TabCommonFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

	public static final String KEY_MESSAGE = "message";
	private static final String TAG = MessageCenterFragment.class.getSimpleName();
	/**
	 * Server page numbers start at 1, and a top pull, a type change and the first load all request
	 * this page.
	 */
	private static final int PAGE_START = 1;

	/**
	 * Sent as the "status" parameter of every list request; it starts at 0 and changes only
	 * through onMessageTypeChanged.
	 */
	private int mCurrentMessageType;
	/**
	 * The page a bottom pull asks for; resolveMessages sets it to the loaded page plus one, so it
	 * becomes 2 after page 1 arrives.
	 */
	private int mNextPageNo = PAGE_START;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private MessageAdapter mMessageAdapter;
	/**
	 * Backing list for MessageAdapter; cleared on replacing loads, extended on appends, and shrunk
	 * by the popup's delete button.
	 */
	private ArrayList<MessageItem> messageItems = new ArrayList<>();

	/**
	 * Below API 21 the constructor prints the Hack class reference and swallows any Throwable, so
	 * nothing there can stop construction; the same block recurs in the inner classes below.
	 */
	public MessageCenterFragment() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Creates the fragment and stores the given tag in its arguments under the key "code".
	 */
	public static MessageCenterFragment newInstance(String messageTypeTag) {
		MessageCenterFragment fragment = new MessageCenterFragment();
		Bundle args = new Bundle();
		args.putString("code", messageTypeTag);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Packs the arguments into a join point and lets FragmentAspectj run the real body through
	 * MessageCenterFragmentOnCreateViewClosure, which calls onCreateView_aroundBody0; the object
	 * it returns is the inflated root view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onCreateViewJoinPoint, this, this,
					new Object[]{inflater, container, savedInstanceState});
			Object fragmentOnCreateViewMethod = FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(new MessageCenterFragmentOnCreateViewClosure(new Object[]{this, inflater, container, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
			return (View) fragmentOnCreateViewMethod;
		} catch (Throwable throwable) {
			// rethrow$ throws the original throwable unchanged; the outer throw only lets this
			// method end without returning a value.
			throw rethrow$(throwable);
		}
	}

	/**
	 * Real body of onCreateView: it makes this fragment the click and long-click listener, uses
	 * single-choice mode so setItemChecked can highlight one row, and attaches a new
	 * MessageAdapter over messageItems. It must run before onViewCreated, which uses
	 * mSwipeRefreshLayout.
	 */
	static final View onCreateView_aroundBody0(MessageCenterFragment messageCenterFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		messageCenterFragment.mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		messageCenterFragment.mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);

		messageCenterFragment.mListView = (ListView) view.findViewById(R.id.list);
		messageCenterFragment.mListView.setOnItemClickListener(messageCenterFragment);
		messageCenterFragment.mListView.setOnItemLongClickListener(messageCenterFragment);
		messageCenterFragment.mListView.setTextFilterEnabled(true);
		messageCenterFragment.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		messageCenterFragment.mMessageAdapter = messageCenterFragment.new MessageAdapter();
		messageCenterFragment.mListView.setAdapter(messageCenterFragment.mMessageAdapter);
		return view;
	}

	/**
	 * Enables pulls from both ends and posts the first load so it runs once the view is attached;
	 * startRefreshing shows the spinner, and then page 1 is fetched for the current type,
	 * replacing the list.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.post(new Runnable() {
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void run() {
				mSwipeRefreshLayout.startRefreshing();
				fetchMessages(PAGE_START, mCurrentMessageType);
			}
		});
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	/**
	 * Gives haptic and sound feedback, highlights the row and shows the delete popup; the finally
	 * block reports to the analytics aspect even if one of these calls throws. Returning true
	 * consumes the long press, so onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onItemLongClickJoinPoint, this, this,
					new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
			try {
				view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				view.playSoundEffect(SoundEffectConstants.CLICK);
				mListView.setItemChecked(position, true);
				showPopUp(view, position);
			} finally {
				AdapterViewOnItemClickListenerAspectj.aspectOf().onItemLongClickMethod(joinPoint);
			}
			return true;
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Clears the highlight, and an unread item (status 0) is set to 1, redrawn and reported to the
	 * server; an item already read makes no server call. Product type "xmj" opens
	 * TenderSetMessageDetailActivity, and any other value, null included, opens
	 * MessageDetailActivity, with the item passed under the extra "message".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onItemClickJoinPoint, this, this,
					new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
			try {
				mListView.setItemChecked(position, false);
				MessageItem messageItem = (MessageItem) parent.getAdapter().getItem(position);
				if (messageItem.getStatus() == 0) {
					messageItem.setStatus(1);
					mMessageAdapter.notifyDataSetChanged();
					modifyMessageStatus(messageItem, false);
				}
				updateMaxReadMsgId(messageItem);
				Intent intent = "xmj".equals(messageItem.getProductType()) ? new Intent(getActivity(), TenderSetMessageDetailActivity.class) : new Intent(getActivity(), MessageDetailActivity.class);
				intent.putExtra("message", messageItem);
				startActivity(intent);
			} finally {
				AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * A top pull reloads page 1 and replaces the list, and any other direction appends
	 * mNextPageNo. For example, after pages 1 and 2 have loaded, mNextPageNo is 3, so a bottom
	 * pull requests page 3.
	 */
	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {
		if (direction == SwipeRefreshLayoutDirection.TOP) {
			fetchMessages(PAGE_START, mCurrentMessageType, false);
		} else {
			fetchMessages(mNextPageNo, mCurrentMessageType, true);
		}
	}

	/**
	 * Changes the filter and reloads page 1; mNextPageNo is reset at once and becomes 2 when the
	 * response arrives.
	 */
	void onMessageTypeChanged(int messageType) {
		mCurrentMessageType = messageType;
		fetchMessages(PAGE_START, mCurrentMessageType);
		mNextPageNo = PAGE_START;
	}

	/**
	 * Replacing load, used by the first load and by type changes.
	 */
	private void fetchMessages(final int pageNo, int status) {
		fetchMessages(pageNo, status, false);
	}

	/**
	 * Sends the page number and status as the "pageno" and "status" parameters, and fastjson
	 * parses the reply into an HttpResult holding a list of MessageItem. pageNo and append are
	 * captured by the callback, so the response is applied to the page that was requested.
	 */
	private void fetchMessages(final int pageNo, int status, final boolean append) {
		String url = "https://app.lender.example/app/1.4/newmessage/list";
		NetRequest<HttpResult<List<MessageItem>>> request = RequestHelper.getRequest(
				url, new TypeReference<HttpResult<List<MessageItem>>>() {
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}
				},
				new SimpleCallback<HttpResult<List<MessageItem>>>() {
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void onResponseSuccessful(HttpResult<List<MessageItem>> httpResult) {
						// Error code 0 means success; any other code shows a toast and ends the
						// refresh without touching the list.
						if (httpResult.getErrorCode() == 0) {
							List<MessageItem> messageItems = httpResult.getData();
							resolveMessages(messageItems, append, pageNo);

							// finishRefreshing receives TOP when the page came back empty and BOTH
							// when it had items.
							if (messageItems.isEmpty()) {
								mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
							} else {
								mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.BOTH);
							}
						} else {
							toastErrorMessage();
							mSwipeRefreshLayout.finishRefreshing();
						}
					}

					@Override
					public void onServerError() {
						mSwipeRefreshLayout.finishRefreshing();
					}
				}
		).addParameter("pageno", String.valueOf(pageNo)).addParameter("status", String.valueOf(status));
		// Calls RequestHelper.cancel(TAG) for earlier list loads that share the tag, and only then
		// tags and enqueues this one.
		RequestHelper.cancel(TAG);
		request.setTag(TAG);
		request.enqueue();
	}

	/**
	 * Replaces or appends the page, redraws, and sets mNextPageNo to pageNo + 1 whether or not the
	 * page had items; replacing with 20 items on page 1 leaves 20 rows and mNextPageNo at 2.
	 * getActivity() is checked because the preferences need a context and the response may arrive
	 * after the fragment has detached.
	 */
	private void resolveMessages(List<MessageItem> messageItems, boolean append, int pageNo) {
		if (!append) {
			this.messageItems.clear();
		}
		this.messageItems.addAll(this.messageItems.size(), messageItems);
		mMessageAdapter.notifyDataSetChanged();
		mNextPageNo = pageNo + 1;

		if (!this.messageItems.isEmpty()) {
			MessageItem item = this.messageItems.get(0);
			if (getActivity() != null) {
				updateMaxReadMsgId(item);
			}
		}
	}

	/**
	 * Sends the item's id and its current status, so callers set the status first (1 for read, 9
	 * for deleted). A successful reply is ignored; the loading overlay is shown and hidden only
	 * when isRead is true.
	 */
	private void modifyMessageStatus(final MessageItem mo, final boolean isRead) {
		if (isRead) {
			UiHelper.showLoadingLayout(getActivity(), true);
		}
		long msgid = mo.getMsgId();
		String url = "https://app.lender.example/app/1.1/message/status/update";
		RequestHelper.getRequest(
				url, new TypeReference<HttpResult<String>>() {
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}
				},
				new SimpleCallback() {
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void onResponseSuccessful(Object o) {
					}

					@Override
					public void onServerError() {
						if (isRead) {
							UiHelper.showLoadingLayout(getActivity(), false);
						}
					}
				}
		).addParameter("id", String.valueOf(msgid)).addParameter("status", String.valueOf(mo.getStatus()))
				.enqueue();
	}

	/**
	 * Keeps the largest message id seen under "max_unread_message_id", reading 0 when the key is
	 * absent. With 120 stored, an item with id 135 writes 135, while id 100 leaves 120. It needs
	 * an attached activity as its context.
	 */
	private void updateMaxReadMsgId(MessageItem item) {
		Long maxID = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getLong("max_unread_message_id", 0);
		if (maxID < item.getMsgId()) {
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putLong("max_unread_message_id", item.getMsgId()).apply();
		}
	}

	/**
	 * The item id is the row position, so ids shift when a row is removed.
	 */
	private class MessageAdapter extends BaseAdapter {

		private MessageAdapter() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {
				}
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

		/**
		 * Inflates item_message only when no recycled view is passed, and caches its four child
		 * views in a ViewHolder set as the tag; a recycled view reuses that holder, and every row
		 * is then bound again from its item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_message, mListView, false);
				holder = new ViewHolder();
				holder.unreadView = (ImageView) view.findViewById(R.id.unread_marker);
				holder.typeTextView = (TextView) view.findViewById(R.id.type);
				holder.timeTextView = (TextView) view.findViewById(R.id.time);
				holder.titleTextView = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			MessageItem item = messageItems.get(position);
			setTenderState(holder, item);
			return view;
		}

		/**
		 * Status 0 shows the unread marker, and INVISIBLE instead of GONE keeps the space it
		 * takes. Head must be non-null because of trim(), and the receive time is read as epoch
		 * milliseconds and shown as yyyy-MM-dd HH:mm:ss.
		 */
		private void setTenderState(ViewHolder holder, MessageItem item) {
			boolean unread = item.getStatus() == 0;
			holder.unreadView.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
			holder.typeTextView.setText(item.getHead().trim());
			holder.timeTextView.setText(AppHelper.getSdf("yyyy-MM-dd HH:mm:ss")
					.format(new Date(item.getReceiveTime())));
			holder.titleTextView.setText(item.getTitle());
		}
	}

	/**
	 * Calls RequestHelper.cancel(TAG) for list loads still pending when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestHelper.cancel(TAG);
	}

	private static class ViewHolder {
		ImageView unreadView;
		TextView typeTextView;
		TextView timeTextView;
		TextView titleTextView;

		private ViewHolder() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {
				}
			}
		}
	}

	static {
		ajc$preClinit();
	}

	private static JoinPoint.StaticPart onCreateViewJoinPoint;

	private static JoinPoint.StaticPart onItemClickJoinPoint;

	private static JoinPoint.StaticPart onItemLongClickJoinPoint;

	/**
	 * Creates the static join point parts for the three listener methods at class load; each one
	 * records the method's name, declaring type, parameter types and names, and return type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("MessageCenterFragment.java", MessageCenterFragment.class);
		onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.ralriren.investment.old.android.ui.message.MessageCenterFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 72);
		onItemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ralriren.investment.old.android.ui.message.MessageCenterFragment", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 107);
		onItemLongClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemLongClick", "com.ralriren.investment.old.android.ui.message.MessageCenterFragment", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "boolean"), 234);
	}

	/**
	 * Rethrows any throwable without having to declare it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked throwable leave without a throws clause; the cast
		// has no effect at runtime, so the original object is what gets thrown.
		throw (T) thrown;
	}

	/**
	 * Builds a popup with one delete button; it is set to be outside-touchable and is given a
	 * transparent background.
	 */
	private void showPopUp(View view, final int position) {
		LinearLayout viewGroup = new LinearLayout(getActivity());
		ImageButton button = new ImageButton(getActivity());
		button.setBackgroundResource(R.drawable.delete_01);
		button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		viewGroup.addView(button);

		final PopupWindow popupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopWindowAnimation);
		popupWindow.setOutsideTouchable(true);

		button.setOnClickListener(new View.OnClickListener() {
			static {
				ajc$preClinit();
			}

			private static JoinPoint.StaticPart onClickJoinPoint;

			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			private static void ajc$preClinit() {
				Factory factory = new Factory("MessageCenterFragment.java", MessageCenterFragment.class);
				onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ralriren.investment.old.android.ui.message.MessageCenterFragment$6", "android.view.View", "v", "", "void"), 261);
			}

			// Dismisses the popup, sets status 9, removes the item from messageItems by equals(),
			// redraws, and reports status 9 to the server. position was captured when the popup
			// opened, so it must still point to the same item.
			@Override
			public void onClick(View v) {
				try {
					JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
					try {
						popupWindow.dismiss();
						MessageItem item = (MessageItem) mListView.getAdapter().getItem(position);
						item.setStatus(9);
						messageItems.remove(item);
						mMessageAdapter.notifyDataSetChanged();
						modifyMessageStatus(item, false);
					} finally {
						ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
					}
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			}
		});

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// A row at or above the first visible position, after subtracting the header count, gets
		// the popup dropped below it and centred; on a 1080-pixel screen with a 200-pixel button
		// the x offset is 540 - 100 = 440. Any other row anchors the popup to the screen bottom,
		// raised by screen height minus the row's top y, so it sits just above the row.
		if (position - mListView.getHeaderViewsCount() <= mListView.getFirstVisiblePosition()) {
			button.setBackgroundResource(R.drawable.delete_02);
			mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
			// measure(0, 0) measures with unspecified specs, so the width comes from the button's
			// own size.
			popupWindow.getContentView().measure(0, 0);
			int width = popupWindow.getContentView().getMeasuredWidth();
			popupWindow.showAsDropDown(view, GeneralInfoHelper.getScreenWidth() / 2 - width / 2, 0);
		} else {
			button.setBackgroundResource(R.drawable.delete_01);
			popupWindow.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, GeneralInfoHelper.getScreenHeight() - location[1]);
		}
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onDismiss() {
				if (mListView.getCheckedItemPosition() != ListView.INVALID_POSITION) {
					mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
				}
			}
		});
	}
}
