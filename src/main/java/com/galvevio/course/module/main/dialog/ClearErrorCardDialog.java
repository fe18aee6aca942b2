/*
 * Shows a full-screen dialog stating a coin amount read from TempRepository, and records in user
 * preferences that this tip was shown. onCreate sets up the window and binds views through the
 * ViewBinder, and show fills in the amount. The image view closes the dialog and forwards command
 * 1619 to the observer given at construction, while the cancel view and the root layout only close
 * it.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class ClearErrorCardDialog extends BaseDialog<DialogGroup.Live> {
	@BindView(R.id.coinNum)
	TextView mCoinNum;

	private IObserver observer;
	private Context context;

	protected ClearErrorCardDialog() {
		super(null);
	}

	public ClearErrorCardDialog(Context context, IObserver observer) {
		super(context);
		this.observer = observer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.CENTER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clear_error_card_dialog);
		// Window size is copied from the display's full width and height, so the layout covers the
		// screen and a tap on its root view (layoutRoot) dismisses the dialog.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
		// Binding must follow setContentView, since the ViewBinder looks the views up in the
		// inflated layout.
		ButterKnife.bind(this);
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first show, so mCoinNum is bound before this text is
		// set; the amount is wrapped in an HTML font tag so it renders colored.
		mCoinNum.setText(Html.fromHtml(String.format("需要用<font color='#FFD400'>%d金币</font>兑换哦", TempRepository.clearErrorCardCoinNum)));
		StorageService.getInstance(LiveApplicationLike.context).getUserPreferences().setTipedClearErrorCardDesc(true);
		TempRepository.needShowClearErrorCard = false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@OnClick({R.id.imageView, R.id.cancel, R.id.layoutRoot})
	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.cancel || id == R.id.layoutRoot) {
			dismiss();
		} else if (id == R.id.imageView) {
			dismiss();
			// The cargo comes from Cargo.obtain and is released as soon as the observer's
			// handleCommand returns.
			Cargo cargo = Cargo.obtain();
			observer.handleCommand(1619, cargo, null);
			cargo.release();
		}
	}
}
