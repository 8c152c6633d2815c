/*
 * Draws a row of page-indicator dots inside this LinearLayout, clearing and rebuilding the whole
 * row each time bindScrollViewGroup supplies a page count and a current page.
 */
package tv.huan.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.huan.fitness.R;

public class PageIndex extends LinearLayout{
	private final String TAG = "Pagechange";
	private Context context ;
	private LayoutInflater appInf = null;
	public int Totalpage ;
	public int currentpage ;
		
	public PageIndex(Context context) {
		super(context);
		init(context);
		
	}
	

	public PageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Both values are public fields, but only this call redraws the dots.
	 */
	public void bindScrollViewGroup(int totalpage ,int page){
		this.Totalpage =  totalpage;
		this.currentpage = page;
		generatePageControl();
		
	}

	private void init(Context context){
		this.context=context;
		
	}
	/**
	 * 依照页面数量，去产生小圆点控制项
	 */
	private void generatePageControl(){
		this.removeAllViews();
		if(this.appInf==null)
			appInf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A count below 1 leaves the layout empty after removeAllViews.
		if(this.Totalpage>=1){
			for(int i=0;i<Totalpage;i++){
				View mView = appInf.inflate(R.layout.imageview_item_layout, null, false);
				ImageView imageView=(ImageView)mView.findViewById(R.id.image);    
				// Every dot up to and including the current page gets the focus image, not only
				// the current one: with 5 pages and page 2, dots 1 and 2 are highlighted and dots
				// 3 to 5 use the default image.
				if(i+1<=currentpage)
		            imageView.setImageResource(R.drawable.customize_icon_dot_focus);
		        else
		        	imageView.setImageResource(R.drawable.customize_icon_dot_default);
				imageView.setMinimumWidth(40);
				this.addView(mView);
	           }
	
			}
		}
		
	

}
