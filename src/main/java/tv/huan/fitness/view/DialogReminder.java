/*
 * A reminder dialog whose constructor picks a Type, and the Type decides which block of the
 * dialog_reminder layout initView shows: one message, two HTML messages, a message with two
 * buttons, a remote image, or an image with a message. show sets flag and, for every type except
 * the button type, posts dissmissDialog after a delay. That runnable sends message 10 to a handler
 * on the main looper, and the handler closes the dialog only while flag is still true. dismiss
 * clears flag and removes the runnable. Button listeners are kept only for the button type, and
 * each click runs the listener before closing.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Constants.DIALOGREMINDER;

/**
 * 共用提示框
 */
public class DialogReminder extends Dialog {
    private Context mContext = null;
    /**
     * Type drives initView, key handling and auto-dismiss. IMGRes is read only for
     * IMAGEANDMESSAGE.
     */
    private int Type, IMGRes;
    private String Msg1, Msg2, Btn2, Btn1, Title, url;
    private RelativeLayout content_pure_one_message_content,
            content_pure_two_message, content_contain_button_message,
            content_pure_image_message_content, pure_image_content,
            text_button_content;
    private TextView button_message, message, message1, message2, title,
            image_message;
    private ImageView pure_image, image_pure;
    private Button button_cancel;
    private Button button_sure;
    private OnDClickListener PositiveClickListener, NegativeClickListener;
    private ImageLoader imageLoader;
    /**
     * True from show until dismiss. The auto-dismiss handler and both buttons close the dialog
     * only while it is set.
     */
    private boolean flag = false;
    /**
     * 0 means wait Constants.TIMEDELAY, a positive value is a delay in milliseconds, and a
     * negative value turns off auto-dismiss. A negative value also stops Enter from closing text
     * types.
     */
    private int delaytime = 0;
    private Handler handler;

    /**
     * Posted by DisAppearAuto. It only sends message 10, so the close itself happens in
     * handleMessage.
     */
    private Runnable dissmissDialog = new Runnable() {

        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(10);
            }
        }
    };

    // Needs mContext to be set, so it is built in each constructor
    private Handler createHandler() {
        return new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10:
                        // A message 10 already queued when dismiss ran finds flag false and does
                        // nothing.
                        if (flag) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * No delay is given, so delaytime stays 0 and non-button types close after
     * Constants.TIMEDELAY.
     */
    public DialogReminder(Context context, int type, String title,
                          String msg1, String msg2, String btn1, String btn2) {
        super(context, R.style.vch_Notitle_Theme);
        this.mContext = context;
        this.handler = createHandler();
        this.Type = type;
        this.Msg1 = msg1;
        this.Msg2 = msg2;
        this.Btn1 = btn1;
        this.Btn2 = btn2;
        this.Title = title;
    }

    /**
     * Single message with the default reminder title. Only this constructor asks for the
     * TYPE_SYSTEM_ALERT window type. If that call throws, the error is dropped and the dialog
     * keeps its default window type.
     */
    public DialogReminder(Context context, String str) {
        super(context, R.style.vch_Notitle_Theme);
        this.mContext = context;
        this.handler = createHandler();
        try {
            getWindow().setType(
                    (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        } catch (Exception e) {

        }
        this.Type = DIALOGREMINDER.PUREONEMESSAGE;
        this.Msg1 = str;
        this.Msg2 = null;
        this.Btn1 = null;
        this.Btn2 = null;
        Title = context.getResources().getString(R.string.user_kindly_reminder)
                .toString();
    }

    /**
     * Same as the single-message form without the window type. time goes to postDelayed, so it is
     * in milliseconds, and a negative value keeps the dialog open until a key closes it.
     */
    public DialogReminder(Context context, String str, int time) {
        super(context, R.style.vch_Notitle_Theme);
        this.mContext = context;
        this.handler = createHandler();
        this.Type = DIALOGREMINDER.PUREONEMESSAGE;
        this.Msg1 = str;
        this.Msg2 = null;
        this.Btn1 = null;
        this.Btn2 = null;
        Title = context.getResources().getString(R.string.user_kindly_reminder)
                .toString();

        delaytime = time;
    }

    public DialogReminder(Context context, int type, String title,
                          String msg1, String msg2, String btn1, String btn2, int delaytime) {
        super(context, R.style.vch_Notitle_Theme);
        this.mContext = context;
        this.handler = createHandler();
        this.Type = type;
        this.Msg1 = msg1;
        this.Msg2 = msg2;
        this.Btn1 = btn1;
        this.Btn2 = btn2;
        this.Title = title;
        this.delaytime = delaytime;
    }

    /**
     * The type argument is not read; Type is always PUREIMAGE. Only this constructor sets
     * imageLoader, so it is the only one that loads url.
     */
    public DialogReminder(Context context, int type, String URL, int delaytime) {
        super(context, R.style.vch_Notitle_Theme);
        this.mContext = context;
        this.handler = createHandler();
        this.Type = DIALOGREMINDER.PUREIMAGE;
        this.Msg1 = null;
        this.Msg2 = null;
        this.Btn1 = null;
        this.Btn2 = null;
        this.Title = null;
        this.url = URL;

        this.imageLoader = App.getImageLoader(context);
        this.delaytime = delaytime;
    }

    /**
     * A two-space prefix is added to the message before it is shown next to the image.
     */
    public DialogReminder(Context context, int ImgresID, String str) {
        super(context, R.style.vch_Notitle_Theme);
        this.mContext = context;
        this.handler = createHandler();
        this.Type = DIALOGREMINDER.IMAGEANDMESSAGE;
        this.IMGRes = ImgresID;
        this.Msg1 = "  " + str;
        this.Msg2 = null;
        this.Btn1 = null;
        this.Btn2 = null;
        this.Title = context.getResources().getString(R.string.user_kindly_reminder)
                .toString();
    }

    /**
     * For text types with delaytime >= 0, Enter or D-pad centre on key-down closes the dialog. A
     * PUREIMAGE dialog closes on any key event, down or up. Button types leave keys to the focused
     * button. The event is passed to super in every case, even after a dismiss.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (delaytime >= 0 && this.Type != DIALOGREMINDER.CONTAINBUTTON && this.Type != DIALOGREMINDER.PUREIMAGE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    dismiss();
                }
            }
        } else if (Type == DIALOGREMINDER.PUREIMAGE) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_reminder);
        findViewId();
        initView();
        setOnclick();
    }

    @Override
    public void dismiss() {
        // Cleared first so that a pending auto-dismiss message is ignored. The posted runnable is
        // removed, so a dialog shown again within the delay is not closed by the earlier timer.
        flag = false;
        handler.removeCallbacks(dissmissDialog);
        try {
            super.dismiss();
        } catch (Exception e) {

        }

    }

    @Override
    public void show() {
        // flag must be true before DisAppearAuto, which posts nothing while it is false.
        flag = true;
        DisAppearAuto();
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    private void findViewId() {
        content_pure_one_message_content = (RelativeLayout) this
                .findViewById(R.id.content_pure_one_message_content);
        content_pure_two_message = (RelativeLayout) this
                .findViewById(R.id.content_pure_two_message);
        content_contain_button_message = (RelativeLayout) this
                .findViewById(R.id.content_contain_button_message);
        content_pure_image_message_content = (RelativeLayout) this
                .findViewById(R.id.content_pure_image_message_content);
        title = (TextView) this.findViewById(R.id.title);
        message = (TextView) this.findViewById(R.id.message);
        message1 = (TextView) this.findViewById(R.id.message1);
        message2 = (TextView) this.findViewById(R.id.message2);
        button_message = (TextView) this.findViewById(R.id.button_message);
        button_sure = (Button) this.findViewById(R.id.button_sure);
        button_cancel = (Button) this.findViewById(R.id.button_cancel);
        pure_image_content = (RelativeLayout) this
                .findViewById(R.id.pure_image_content);
        text_button_content = (RelativeLayout) this
                .findViewById(R.id.text_button_content);
        pure_image = (ImageView) this.findViewById(R.id.pure_image);
        image_pure = (ImageView) this.findViewById(R.id.image_pure);
        image_message = (TextView) this.findViewById(R.id.image_message);
    }

    /**
     * Button and text types hide the other two text blocks. PUREIMAGE hides text_button_content
     * instead, and IMAGEANDMESSAGE only makes its own block visible, leaving the rest as the
     * layout sets them. An unknown type changes nothing.
     */
    private void initView() {
        switch (Type) {
            case DIALOGREMINDER.CONTAINBUTTON:
                content_pure_one_message_content.setVisibility(View.GONE);
                content_pure_two_message.setVisibility(View.GONE);
                content_contain_button_message.setVisibility(View.VISIBLE);
                button_message.setText(Msg1);
                button_sure.setText(Btn1);
                button_cancel.setText(Btn2);
                title.setText(Title);
                break;
            case DIALOGREMINDER.PUREONEMESSAGE:
                content_pure_one_message_content.setVisibility(View.VISIBLE);
                content_pure_two_message.setVisibility(View.GONE);
                content_contain_button_message.setVisibility(View.GONE);
                message.setText(Msg1);
                title.setText(Title);
                break;
            case DIALOGREMINDER.PURETWOMESSAGE:
                content_pure_one_message_content.setVisibility(View.GONE);
                content_pure_two_message.setVisibility(View.VISIBLE);
                content_contain_button_message.setVisibility(View.GONE);
                // Both messages are parsed as HTML, so callers can pass markup such as line breaks
                // or font tags.
                message1.setText(Html.fromHtml(Msg1));
                message2.setText(Html.fromHtml(Msg2));
                title.setText(Title);
                break;
            case DIALOGREMINDER.PUREIMAGE:
                pure_image_content.setVisibility(View.VISIBLE);
                text_button_content.setVisibility(View.GONE);
                // A PUREIMAGE Type given through the generic constructors has no loader, so the
                // image view stays empty.
                if (imageLoader != null)
                    imageLoader.displayImage(url, pure_image, App.getDifineImageOptions(mContext, 0));
                break;
            case DIALOGREMINDER.IMAGEANDMESSAGE:
                content_pure_image_message_content.setVisibility(View.VISIBLE);
                image_message.setText(Msg1);
                image_pure.setBackgroundResource(IMGRes);
                title.setText(Title);
                break;
            default:
                break;
        }
    }

    /**
     * Stored only for the button type and only when non-null. Passing null does not clear an
     * earlier listener.
     */
    public void setOnPositiveClickListener(OnDClickListener clickListener) {
        if (Type == DIALOGREMINDER.CONTAINBUTTON) {
            if (clickListener != null) {
                PositiveClickListener = clickListener;
            }
        }
    }

    public void setOnNegativeClickListener(OnDClickListener clickListener) {
        if (Type == DIALOGREMINDER.CONTAINBUTTON) {
            if (clickListener != null) {
                NegativeClickListener = clickListener;
            }
        }
    }

    /**
     * Buttons are wired only for the button type. The listener runs first. If the listener already
     * dismissed the dialog, flag is false and the second dismiss is skipped.
     */
    private void setOnclick() {
        if (Type == DIALOGREMINDER.CONTAINBUTTON) {
            button_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PositiveClickListener != null) {
                        PositiveClickListener.onClick(v);
                    }
                    try {
                        if (flag)
                            dismiss();
                    } catch (Exception e) {

                    }
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NegativeClickListener != null) {
                        NegativeClickListener.onClick(v);
                    }
                    try {
                        if (flag)
                            dismiss();
                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    /**
     * Receives the clicked button's view.
     */
    public interface OnDClickListener {
        void onClick(View v);
    }

    /**
     * Button dialogs never close on their own. Example: delaytime 3000 posts dissmissDialog for 3
     * s later, and the dialog then closes if flag is still true. delaytime 0 uses
     * Constants.TIMEDELAY instead, and a negative value posts nothing.
     */
    private void DisAppearAuto() {
        if (Type != DIALOGREMINDER.CONTAINBUTTON) {
            if (flag && handler != null) {
                if (delaytime == 0) {
                    handler.postDelayed(dissmissDialog, Constants.TIMEDELAY);
                } else if (delaytime > 0) {
                    handler.postDelayed(dissmissDialog, delaytime);
                }
            }
        }
    }
}
