/*
 * A questionnaire screen that loads the signed-in user's questions in the background, shows them
 * one at a time with two, three or four answer buttons, and records the answer picked for each.
 * Control runs from onCreate through initdata and initquestions into GetQuestionInfoTask, then
 * initView and refreshView; each button click calls refreshView again, which stores the answer and
 * moves page forward. Once page passes the last question, a background task sends the answers to
 * create a plan and opens HomeActivity. If the user's heat is set and not "0", the score is first
 * reset to "0". The questions, page and totalpage fields are shared by the UI code and the tasks.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.QuestionInfo;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.PageIndex;
import tv.huan.fitness.view.WeatherAndTimeView;

public class QuestionSystemActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "QuestionSystemActivity";
	private TextView decidePlanTitle;
	private TextView quest_title;
	private TextView quest_des;
	private ImageView quest_icon;
	private LinearLayout answers_two,answers_three,answers_four;
	private Button answers_two_select1,answers_two_select2;
	private Button answers_three_select1,answers_three_select2,answers_three_select3;
	private Button answers_four_select1,answers_four_select2,answers_four_select3,answers_four_select4;
	private ImageLoader downloader;//图片工具类
	/**
	 * Replaced as a whole by the fetch task; each item's answer is filled in on click and read
	 * back by getAnswers when the plan request is built.
	 */
	private List<QuestionInfo>questions = null;
	/**
	 * Zero-based index of the question on screen; reaching totalpage means every question has been
	 * passed and plan creation starts.
	 */
	private int page = 0;
	/**
	 * Number of questions, set in initView after a successful fetch.
	 */
	private int totalpage = 0;
	private PageIndex pageIndex;
	private WeatherAndTimeView weatherAndTimeView;
	private RelativeLayout  weather_time;
    private DialogReminder dialogReminder = null;
	// The plan creation last started; another starts only once it has ended
	private AsyncTask<String,Void,Boolean> planTask;
	@Override  
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		App.getInstance().addActivity(this);
		setContentView(R.layout.question_system);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		// Views must be looked up first, because initWeatherTimeView adds to weather_time and the
		// fetch started by initdata ends by writing into these views.
		findViewId();
		initWeatherTimeView();
		initdata();

	}
	private void findViewId(){
		decidePlanTitle = (TextView) findViewById(R.id.decidePlanTitle);
		quest_title = (TextView) findViewById(R.id.quest_title);
        quest_des = (TextView) findViewById(R.id.quest_des);
        quest_icon = (ImageView) findViewById(R.id.quest_icon);
        answers_two = (LinearLayout) findViewById(R.id.answers_two);
        answers_three = (LinearLayout) findViewById(R.id.answers_three);
        answers_four = (LinearLayout) findViewById(R.id.answers_four);
        answers_two_select1 = (Button) findViewById(R.id.answers_two_select1);
        answers_two_select2 = (Button) findViewById(R.id.answers_two_select2);
        answers_three_select1 = (Button) findViewById(R.id.answers_three_select1);
        answers_three_select2 = (Button) findViewById(R.id.answers_three_select2);
        answers_three_select3 = (Button) findViewById(R.id.answers_three_select3);
        answers_four_select1 = (Button) findViewById(R.id.answers_four_select1);
        answers_four_select2 = (Button) findViewById(R.id.answers_four_select2);
        answers_four_select3 = (Button) findViewById(R.id.answers_four_select3);
        answers_four_select4 = (Button) findViewById(R.id.answers_four_select4);
        pageIndex = (PageIndex) findViewById(R.id.question_page);
        weather_time = (RelativeLayout) findViewById(R.id.weather_time);
        answers_two.setOnClickListener(this);
        answers_three.setOnClickListener(this);
        answers_four.setOnClickListener(this);
        answers_two_select1.setOnClickListener(this);
        answers_two_select2.setOnClickListener(this);
        answers_three_select1.setOnClickListener(this);
        answers_three_select2.setOnClickListener(this);
        answers_three_select3.setOnClickListener(this);
        answers_four_select1.setOnClickListener(this);
        answers_four_select2.setOnClickListener(this);
        answers_four_select3.setOnClickListener(this);
        answers_four_select4.setOnClickListener(this);
	}
	/**
	 * With first true this only draws the current page; otherwise it stores the clicked answer and
	 * advances. For example, with 3 questions on page 2, a click saves the answer to the third
	 * question, page becomes 3, and since 3 >= totalpage the plan task starts.
	 */
	private void refreshView(boolean first,String answername){
		if(questions != null && questions.size() > 0){//问题标题处理
			if(!first){//非第一次
				if(answername != null ){//点击了答案，保存答案的值
					// Clicks after the last page skip storing, because page would index past the
					// list.
					if(page < totalpage){
						QuestionInfo PreQuestionInfo = questions.get(page);
						int size = PreQuestionInfo.getAnswers().size();
						for(int j = 0;j<size;j++){
							// Answers are matched by their display text, so the first answer whose
							// content equals the button label wins; with no match the question
							// keeps whatever answer it already had.
							if(answername.equals(PreQuestionInfo.getAnswers().get(j).getContent())){
								questions.get(page).setAnswer(PreQuestionInfo.getAnswers().get(j));
								break;
							}
						}
					}
					
				}
				// Page advances even when nothing matched, and further clicks at the end keep
				// raising it, which is why the check below uses >= rather than ==.
				page++;
			}
			// Without a network nothing is started and no message is shown; the last question's
			// buttons stay on screen, so another click retries.
			if(page >= totalpage){
				if(AppUtil.isNetworkAvailable(this)){
					User user = App.getUserinfo();
					// A new task starts only when none exists or the last one has finished, so
					// repeated clicks cannot send the answers twice at once, while a failed
					// attempt can be retried.
					if(user != null && (planTask == null || planTask.getStatus() == AsyncTask.Status.FINISHED)){
						if(user.getHeat() == null || user.getHeat().equals("0")){
							planTask = new CreateHealthPlanTask();
							planTask.execute(user.getHuanId());
						}else{
							planTask = new ClearHeatAndCreatePlanTask();
							planTask.execute(user.getHuanId());
						}
					}

				}
			}else{
			QuestionInfo questionInfo = questions.get(page);
			decidePlanTitle.setText(questionInfo.getTitle());
			// Shows the one-based number, e.g. page 2 is shown as 3 between the two brace strings,
			// followed by the question title.
			quest_title.setText(getString(R.string.left_braces).toString() + (page + 1) + getString(R.string.right_braces).toString() + questionInfo.getQuestTitle()); 
			quest_des.setText(questionInfo.getContent());//标题内容
			downloader.displayImage(questionInfo.getPictureUrl(), quest_icon, App.getImageOptions(this));//图片
			// The answer count picks which button row is shown.
			refrehAnswersButton(questionInfo.getAnswers().size(),questionInfo);
			// The page indicator takes the one-based page number.
			pageIndex.bindScrollViewGroup(totalpage, page+1);//页标
			}
		}
	}
	/**
	 * Each case shows one row, hides the other two, labels its buttons with the answers in list
	 * order and focuses the first button so key navigation starts on the first answer. A count
	 * other than 2, 3 or 4 leaves the previous row and labels unchanged.
	 */
	private void refrehAnswersButton(int number,QuestionInfo questionInfo){//根据问题中的答案界面按钮，
		if(questionInfo != null){
		Logger.d(TAG, "see the number==" + number + "==content==" + questionInfo.getContent() + "=getAnswers().size()="+questionInfo.getAnswers().size());
		switch (number) {
		case 2:
			answers_two.setVisibility(View.VISIBLE);
			answers_three.setVisibility(View.GONE);
			answers_four.setVisibility(View.GONE);
			answers_two_select1.setText(questionInfo.getAnswers().get(0).getContent());
			answers_two_select2.setText(questionInfo.getAnswers().get(1).getContent());
			answers_two_select1.requestFocus();
			break;
		case 3:
			answers_two.setVisibility(View.GONE);
			answers_three.setVisibility(View.VISIBLE);
			answers_four.setVisibility(View.GONE);
			answers_three_select1.setText(questionInfo.getAnswers().get(0).getContent());
			answers_three_select2.setText(questionInfo.getAnswers().get(1).getContent());
			answers_three_select3.setText(questionInfo.getAnswers().get(2).getContent());
			answers_three_select1.requestFocus();
			break;
		case 4:
			answers_two.setVisibility(View.GONE);
			answers_three.setVisibility(View.GONE);
			answers_four.setVisibility(View.VISIBLE);
			answers_four_select1.setText(questionInfo.getAnswers().get(0).getContent());
			answers_four_select2.setText(questionInfo.getAnswers().get(1).getContent());
			answers_four_select3.setText(questionInfo.getAnswers().get(2).getContent());
			answers_four_select4.setText(questionInfo.getAnswers().get(3).getContent());
			answers_four_select1.requestFocus();
			break;
		default:
			break;
		}
		}
	}
	private void initdata(){
		downloader = App.getImageLoader(this);
		initquestions();
	}
	/**
	 * Restarts at the first question; it does nothing for an empty list, so the screen stays
	 * blank.
	 */
	private void initView(){
		if(questions != null){
			int number = questions.size();
			if(number > 0){
				page = 0;
				totalpage = questions.size();
				refreshView(true,null);
			}
		}
	}
	/**
	 * The fetch runs only with a network and a non-empty user id; with no network an error
	 * reminder is shown instead.
	 */
	private void initquestions() {
		if (questions == null) {
			questions = new ArrayList<QuestionInfo>();
		} else {
			questions.clear();
		}
		if (AppUtil.isNetworkAvailable(this)) {
			User user = App.getUserinfo();
			if (user != null && !user.getHuanId().equals("")) {
				GetQuestionInfoTask task = new GetQuestionInfoTask();
				task.execute(user.getHuanId(),user.getGender());
			}
		} else {
		   ToastRegister(getString(R.string.net_error).toString());
		}

	}	
	//新建一个AysncTask 来联网读取新建计划的问题
		class GetQuestionInfoTask extends AsyncTask<String,Void,Boolean> {
			String huanid;
			String gender;
			@Override
			protected Boolean doInBackground(String... params) {
				huanid = params[0];
				gender = params[1];
				try {
					DataManager dataManager = DataFactory.getDataManager();
					DataBean dataBean = dataManager.getQuestions(huanid,gender);
					if("0".equals(dataBean.getError().getCode())) {
						// Assigned on the background thread; onPostExecute then reads it on the UI
						// thread through initView.
						questions = dataBean.getQuestions();
						Logger.d(TAG, "questions=" +String.valueOf(questions) + "=size=" + String.valueOf(questions));
						if(questions != null && questions.size() > 0){
							return true;
						}else{
							return false;
						}
					} else {
						return false;
					}
				    
				} catch( Exception e) {
					return false;
				}
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result) {
					initView();
				}
			}
		}
	
	@Override
	public void onClick(View v) {
		// The answer groups take clicks too, outside their buttons; only a button holds an answer.
		if (!(v instanceof Button)) {
			return;
		}
		Button b = (Button) v;
		// The button label is the key refreshView uses to find the answer, so labels must equal
		// the answers' content.
		String name = b.getText().toString();
		refreshView(false,name);
	}
	
	/**
	 * Builds the request as pairs of question id and answer flag, joined by a comma, with a
	 * semicolon between pairs and none after the last. For example, ids 5 and 7 with flags X and Y
	 * give "5,X;7,Y". It runs on a plan task's background thread.
	 */
	private String getAnswers(){
		String answers = "";
		if(questions != null && questions.size() > 0){
			int size = questions.size();
			for(int i = 0;i<size;i++){
				if(i == (size - 1)){
					answers += questions.get(i).getQuestionId() + "," + questions.get(i).getAnswer().getFlag();
				}else{
					answers += questions.get(i).getQuestionId() + "," +  questions.get(i).getAnswer().getFlag() + ";";
				}
				// One tracking event is sent per question each time the string is built, so a
				// retried plan creation sends them again.
				UserAcionManager.getInstance(this).sendTestProblem(questions.get(i).getQuestionId(), questions.get(i).getAnswer().getAnswerId());
			}

		}
		Logger.d(TAG, "see the answers==" + answers);
		return answers;
	}
	
	private void initWeatherTimeView(){
		 weatherAndTimeView = new WeatherAndTimeView(this);
		 weather_time.addView(weatherAndTimeView.getView());
	}

	@Override
	protected void onPause() {
		// Forwarded so the weather and time view can pause and resume along with the screen.
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		super.onResume();
	}
	//弹出提示对话框
	 private void ToastRegister(String str){
			if(dialogReminder == null){
				dialogReminder = new DialogReminder(this,str);
			}else{
				if(dialogReminder.isShowing()){
				    dialogReminder.dismiss();
				}
				dialogReminder = null;
				dialogReminder = new DialogReminder(this,str);
			}
			dialogReminder.show();
		}

	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed so its window is not left attached to a destroyed
		// activity.
		if(dialogReminder != null && dialogReminder.isShowing()){
			dialogReminder.dismiss();
		}
		super.onDestroy();
	}
    //新建一个AysncTask 来创建计划
	class CreateHealthPlanTask extends AsyncTask<String,Void,Boolean> {
		String huanid;
		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			try {
				
				// An empty or missing list fails without a network call.
				if(questions != null && questions.size() > 0){
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.createPlan(huanid, getAnswers());
				Logger.d(TAG, "dataBean.getError().getCode())==" + dataBean.getError().getCode());
				if("0".equals(dataBean.getError().getCode())) {
					return true;
				} else {
					return false;
				}
				}else{
					return false;
				}
			} catch( Exception e) {
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				 Logger.d(TAG, "create the plan success");
				 Intent intent = new Intent(QuestionSystemActivity.this,HomeActivity.class);
				 startActivity(intent);
				 // The activity finishes so that going back from HomeActivity does not return to
				 // the questionnaire.
				 finish();
			}else{
				ToastRegister(getResources().getString(R.string.user_prompt12).toString());
			}
		}
	}
	
    //新建一个AysncTask 来清零分数后创建计划
	class ClearHeatAndCreatePlanTask extends AsyncTask<String,Void,Boolean> {
		String huanid;
		String score;
		
		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			try {
				DataManager dataManager = DataFactory.getDataManager();
				// If the reset does not return code "0", the plan is never requested.
				DataBean dataBean = dataManager.updateUserScore(huanid,null,null,"0");
				if("0".equals(dataBean.getError().getCode())) {
					if(questions != null && questions.size() > 0){
						DataManager planDataManager = DataFactory.getDataManager();
						DataBean planBean = planDataManager.createPlan(huanid, getAnswers());
						Logger.d(TAG, "dataBean.getError().getCode())==" + planBean.getError().getCode());
						if("0".equals(planBean.getError().getCode())) {
							return true;
						} else {
							return false;
						}
					}else{
						return false;
					}
				} else {
					return false;
				}
			} catch( Exception e) {
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				 Logger.d(TAG, "create the plan success");
				 Intent intent = new Intent(QuestionSystemActivity.this,HomeActivity.class);
				 startActivity(intent);
				 // Finishing here matches CreateHealthPlanTask, so both plan paths leave the
				 // screen the same way.
				 finish();
			}else{
				ToastRegister(getResources().getString(R.string.user_prompt12).toString());
			}
		}
	}
}
