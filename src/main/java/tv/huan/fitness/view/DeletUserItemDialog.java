/*
 * A two-button confirmation dialog whose layout comes from the resource id passed in. The delete
 * button removes the given user from the user store by its huan id and asks the hosting
 * UserSwitchActivity to refresh. A user with no usable id gets a reminder dialog instead. Both
 * buttons close this dialog afterwards.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.db.UserInfoManageImpl;
import tv.huan.fitness.ui.UserSwitchActivity;

public class DeletUserItemDialog extends Dialog
{
	private Context mContext = null;
	private Button delet_user_item, back_user_item;
	private User user;
	private int ResID;

	/**
	 * resId is inflated in onCreate and must contain buttons with ids delet_user_item and
	 * back_user_item, since setOnClick uses both without a null check; them is the theme handed to
	 * Dialog.
	 */
	public DeletUserItemDialog(Context context, int resId, int them, User user)
	{
		super(context, them);
		this.ResID = resId;
		this.mContext = context;
		this.user = user;
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(ResID);
		findViewId();
		setOnClick();
	}

	@Override
	public void dismiss()
	{
		try
		{
			super.dismiss();
		}
		catch (Exception e)
		{

		}

	}

	@Override
	public void show()
	{
		try
		{
			super.show();
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public boolean isShowing()
	{
		return super.isShowing();
	}

	/**
	 * Menu closes the dialog, but the event still goes on to the default handling, so Back keeps
	 * its normal behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			dismiss();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void findViewId()
	{
		delet_user_item = (Button) this.findViewById(R.id.delet_user_item);
		back_user_item = (Button) this.findViewById(R.id.back_user_item);
	}

	private void setOnClick()
	{
		delet_user_item.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A null user, a null id or an empty id all take the reminder path, and nothing is
				// deleted.
				if (null == user || user.getHuanId() == null || user.getHuanId().equals(""))
				{
					ToastRegister(mContext.getResources().getString(R.string.user_prompt11).toString(), mContext);
				}
				else
				{
					// The context is cast to UserSwitchActivity on this path, so the dialog must
					// be built with that activity. refresh runs after the delete so the list no
					// longer shows the removed user.
					UserInfoManageImpl.getInstance(mContext).deleteUser(user.getHuanId());
					((UserSwitchActivity) mContext).refresh();
				}
				// Reached from both branches, so the dialog closes whether or not a deletion
				// happened.
				dismiss();
			}
		});

		back_user_item.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	/**
	 * Uses the single-message DialogReminder, which closes on its own after its default delay.
	 */
	private void ToastRegister(String str, Context mContext)
	{
		DialogReminder dialogReminder = new DialogReminder(mContext, str);
		dialogReminder.show();
	}

}
