/*
 * Shows the chat for one room. It builds the toolbar from the room's currency, sum and exchange
 * values, loads the room's messages through the presenter and lists them with an adapter that is
 * given the fragment's message list. Sending, archiving, copying, dialing, reading and paging go
 * to the presenter or the host activity. The presenter answers through the IMessageView callbacks,
 * which change that list and notify the adapter. The presenter is connected in setupViews and
 * disconnected in onDestroyView, so callbacks arrive only while the views exist.
 */
package privevik.info.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.MessageAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.db.models.Message;
import privevik.info.db.models.Room;
import privevik.info.model.base.RoomPush;
import privevik.info.model.base.RoomStatus;
import privevik.info.mvp.contracts.MessageContract;
import privevik.info.mvp.presenters.MessagePresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.RatesDialog;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_message)
public class FragmentMessage extends BaseFragment implements MessageContract.IMessageView {
	@App RatesApplication app;
	@ViewById TextView title;
	@ViewById EditText messageInput;
	@ViewById RecyclerView list;
	@ViewById ImageView menuButton, backButton, commandButton;
	@Bean MessagePresenter presenter;
	@Bean MessageAdapter adapter;


	/**
	 * Room read from the "rooms" argument and also kept in instance state. The toolbar values, the
	 * archive check and the presenter's room ID all come from it, so it must be non-null before
	 * setupViews runs.
	 */
	@FragmentArg("rooms")
	@InstanceState Room room;

	/**
	 * Handed to the adapter in setupViews. The presenter callbacks below change this same instance
	 * in place and then notify the adapter.
	 */
	private List<Object> messages = new ArrayList<>();
	private MessageAdapter.EventListener eventListener = new MessageAdapter.EventListener() {
		@Override
		public void onClickItem(Message message) {

		}

		@Override
		public void loaNextPage(int currentPage) {
			// A page request calls loadMessages only when the adapter reports page 5; any other
			// page number does nothing.
			if (5 == currentPage) presenter.loadMessages();
		}

		@Override
		public void onCopyMessageText(String message) {
			sendToActivityAction(mainActivity -> {
				ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("RATES_MESSAGE_TEXT", message);
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
				}
			});
		}

		@Override
		public void onPhoneNumberClicked(String phoneNumber) {
			sendToActivityAction(mainActivity -> {
				TelephonyManager manager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
				if (manager != null) {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call. The dialer is started only when the telephony service is
					// available.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					startActivity(callIntent);
				}
			});
		}

		@Override
		public void readMessage(Message message) {
			presenter.readMessage(message.getExternalId());
		}
	};

	@AfterViews void setupViews() {
		// Connected first, so callbacks caused by loadMessages further down find this view
		// attached.
		presenter.connectView(this);
		//Title
		title.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.message_title,
				room.getCurrencyCode(),
				RatesUtils.formatValueToShort(room.getSum().doubleValue()).replace(" ", ""),
				RatesUtils.formatValueToShort(room.getExchange().doubleValue()).replace(" ", "")).toUpperCase())));
		//Buttons
		menuButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		// The keyboard is hidden before going back, using the back button's window token.
		backButton.setOnClickListener(view -> sendToActivityAction(baseFragmentActivity -> {
			InputMethodManager imm = (InputMethodManager) baseFragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && backButton != null)
				imm.hideSoftInputFromWindow(backButton.getWindowToken(), 0);

			baseFragmentActivity.onBackPressed();
		}));
		// Only rooms whose status equals the ACTIVE value get the archive command; for any other
		// status the button is hidden.
		if (room.getStatus().equals(RoomStatus.ACTIVE.getValue())) {
			commandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_delete));
			commandButton.setOnClickListener(view -> sendToActivityAction(ba -> {
				RatesDialog dialog = new RatesDialog();
				dialog.setMessageResourceId(R.string.message_archive_dialog_message);
				dialog.showDialog(ba, R.string.dialog_yes, R.string.dialog_no, true,
						view1 -> {
							// Yes asks the presenter to set the room to ARCHIVE; the presenter
							// then calls roomArchived, which leaves the screen.
							presenter.roomUpdateStatus(room.getExternalId(), RoomStatus.ARCHIVE.getValue());
							dialog.dismiss();
						});
			}));
			commandButton.setVisibility(View.VISIBLE);
		} else {
			commandButton.setVisibility(View.GONE);
		}
		//List
		presenter.setRoomId(room.getExternalId());
		// The room ID is set just above because the presenter loads messages for that room.
		presenter.loadMessages();
		adapter.setMessages(messages);
		adapter.setEventListener(eventListener);
		list.setAdapter(adapter);
	}

	@Override
	public <T> boolean onEventSubscribed(Class<T> clazz) {
		// Only RoomPush events are subscribed; any other event class returns false.
		return clazz == RoomPush.class;
	}

	@Override
	public void onDestroyView() {
		// Disconnected before super, so the presenter stops calling back before the view fields
		// are cleared.
		if (presenter != null) presenter.disconnectView();
		super.onDestroyView();
	}

	//***** User Events *****//
	@Click(R.id.btnSend)
	void onSendClick() {
		// Whitespace-only input is ignored, and the text is sent trimmed, so "  hi " is sent as
		// "hi".
		if (!messageInput.getText().toString().trim().isEmpty()) {
			presenter.sendMessage(messageInput.getText().toString().trim());
			//clear
			messageInput.setText(null);
		}
	}

	//***** Presenter callbacks *****//
	@Override
	public void showMessages(List<Object> messages) {
		// Each batch goes in front of what is already listed. With 20 shown and 10 arriving, the
		// new ones take positions 0–9 and the old ones move to 10–29. The notified count is the
		// batch size, because the parameter hides the field.
		this.messages.addAll(0, messages);
		adapter.notifyItemRangeInserted(0, messages.size());
	}

	@Override
	public void showMessage(Message message) {
		// Passes ListUtils' setOrAdd a test that matches a Message with the same ID as the
		// incoming one and a supplier of the incoming message. The whole list is then redrawn.
		ListUtils.getBuilder(messages).setOrAdd(m -> m instanceof Message && ((Message) m).getID().equals(message.getID()), () -> message);
		adapter.notifyDataSetChanged();
		list.smoothScrollToPosition(messages.size() + 1);
	}

	@Override
	public void showReadMessage(Message message) {
	}

	@Override
	public void showNotification(Message message) {
		// The notification text is shown with the messages icon. Tapping it puts a new message
		// fragment for this same room on top.
		showMessage(message.getMessageText(),
				view -> sendToActivityAction(mainActivity ->
						mainActivity.putFragmentOnTop(FragmentMessage_.builder().mRoom(room).build())),
				R.drawable.ic_menu_messages, null);
	}

	@Override
	public void roomArchived() {
		// Once the room is archived, the activity's back handling leaves the screen.
		sendToActivityAction(BaseFragmentActivity::onBackPressed);
	}

	@Override
	public void showError(String message) {
		showMessage(message);
	}

	@Override
	public void showProgressDialog() {
		showLoading();
	}

	@Override
	public void hideProgressDialog() {
		hideLoading();
	}
}
