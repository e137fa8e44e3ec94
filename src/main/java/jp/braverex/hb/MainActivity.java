/*
 * Runs a looping pad sequencer. A 10 ms timer on the UI thread splits the time since the last
 * restart into 7680 ms passes, and at each new pass it restarts the enabled background loops and
 * reloads the recorded hits for playback. Touching a pad plays one of 72 effect sounds, chosen
 * from the selected bank of eight, and in recording mode stores the hit as a NOTE with its pass
 * and offset. Static fields hold the sound pools, loop switches, clock and note lists, so static
 * methods such as play, stop and changeVolume act on whatever this screen loaded. Leaving the app
 * releases both pools, and returning rebuilds the screen to load them again.
 */
package jp.braverex.hb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener,View.OnTouchListener,View.OnLongClickListener{
	/**
	 * Set when the settings screen is opened so that onStop keeps the audio and timer alive;
	 * onResume clears it.
	 */
	Boolean isJumpping=false;
	Timer mTimer;
	Handler mHandler = new Handler();
	CanvasView cv;
	/**
	 * Selected sound bank, 0 to 8; a pad's sound index is nowtype*8 plus the pad digit.
	 */
	static int nowtype=0;
	static SoundPool sound;
	public static ImageView viewfore;
	static int[] soundid;
	static SoundPool bgm;
	static int[] bgmid;
	/**
	 * Last stream started for each effect, so seplay can cut that sound off before retriggering
	 * it.
	 */
	static int[] streamid;
	/**
	 * Current stream of each of the 16 loops, or -1 when none is tracked.
	 */
	static int[] streambgmid;
	/**
	 * Which loops are enabled; refleshplay restarts exactly these.
	 */
	static boolean[] bgmonoff;
	/**
	 * Loop volume as a percentage, divided by 100 for SoundPool, so 100 gives 1.0 and 50 gives
	 * 0.5.
	 */
	public static int nowVolume=100;
	ProgressBar bar;
	static int nowturn=0;
	/**
	 * Recording mode: while true, pad hits are stored and the delete buttons are shown.
	 */
	static Boolean isKasane=false;
	/**
	 * Milliseconds into the current pass, 0 to 7679.
	 */
	static int nowtime;
	static Calendar started;
	/**
	 * Added to the pass count after play resets started, so the count keeps rising instead of
	 * dropping back to 0.
	 */
	public static int turnoffset=0;
	static ArrayList<NOTE> notes;
	/**
	 * Hits still due in the current pass; refilled from notes at each pass and emptied by the
	 * timer as they play.
	 */
	static ArrayList<NOTE> tempnotes;
	static ArrayList<ImageView> images;
	ImageView minibtns;
	ImageButton btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,kasane,del_one,del_all;
	/**
	 * Pad artwork per sound index, shown by changeHika; an entry stays null if its load failed.
	 */
	Bitmap[] hika;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("hey", "start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
		minibtns=(ImageView)findViewById(R.id.imageView1);
		FrameLayout layout=(FrameLayout)findViewById(R.id.fl);
		cv=new CanvasView(this);
		layout.addView(cv);
		notes=new ArrayList<NOTE>();
		tempnotes=new ArrayList<NOTE>();
		images=new ArrayList<ImageView>();
		ImageButton type1=(ImageButton)findViewById(R.id.imageButton1);ImageButton type2=(ImageButton)findViewById(R.id.imageButton2);ImageButton type3=(ImageButton)findViewById(R.id.imageButton3);ImageButton type4=(ImageButton)findViewById(R.id.imageButton4);ImageButton type5=(ImageButton)findViewById(R.id.imageButton5);ImageButton type6=(ImageButton)findViewById(R.id.imageButton6);ImageButton type7=(ImageButton)findViewById(R.id.imageButton7);ImageButton type8=(ImageButton)findViewById(R.id.imageButton8);
		type1.setOnTouchListener(this);type2.setOnTouchListener(this);type3.setOnTouchListener(this);type4.setOnTouchListener(this);type5.setOnTouchListener(this);type6.setOnTouchListener(this);type7.setOnTouchListener(this);type8.setOnTouchListener(this);
		type8.setOnLongClickListener(this);
		// Bank buttons get one-character tags and pads get two-character tags, which is how
		// onTouch tells them apart.
		type1.setTag("0");type2.setTag("1");type3.setTag("2");type4.setTag("3");type5.setTag("4");type6.setTag("5");type7.setTag("6");type8.setTag("7");
		btn1=(ImageButton)findViewById(R.id.ImageButton04);
		btn2=(ImageButton)findViewById(R.id.ImageButton03);
		btn3=(ImageButton)findViewById(R.id.ImageButton02);
		btn4=(ImageButton)findViewById(R.id.ImageButton01);
		btn5=(ImageButton)findViewById(R.id.ImageButton05);
		btn6=(ImageButton)findViewById(R.id.ImageButton07);
		btn7=(ImageButton)findViewById(R.id.ImageButton08);
		btn8=(ImageButton)findViewById(R.id.ImageButton06);
		btn1.setOnTouchListener(this);btn2.setOnTouchListener(this);btn3.setOnTouchListener(this);btn4.setOnTouchListener(this);btn5.setOnTouchListener(this);btn6.setOnTouchListener(this);btn7.setOnTouchListener(this);btn8.setOnTouchListener(this);
		// Tags, not layout ids, decide each pad's sound; for example btn1 (ImageButton04) is digit
		// 0 and btn8 (ImageButton06) is digit 7.
		btn1.setTag("00");btn2.setTag("01");btn3.setTag("02");btn4.setTag("03");btn5.setTag("04");btn6.setTag("05");btn7.setTag("06");btn8.setTag("07");
		// Must come after the btn fields are assigned, because changebutton sets their images.
		changebutton();
		findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
		viewfore=(ImageView)findViewById(R.id.imageView3);
		ImageButton config=(ImageButton)findViewById(R.id.imageButton9);
		config.setOnClickListener(this);
		config.setTag("config");
		kasane=(ImageButton)findViewById(R.id.imageButton10);
		kasane.setOnClickListener(this);
		kasane.setTag("kasane");
		del_one=(ImageButton)findViewById(R.id.imageButton11);
		del_one.setOnTouchListener(this);
		del_one.setTag("DEL_TURN");
		del_one.setVisibility(View.INVISIBLE);
		del_all=(ImageButton)findViewById(R.id.imageButton12);
		del_all.setOnTouchListener(this);
		del_all.setTag("DEL_ALL");
		del_all.setVisibility(View.INVISIBLE);
		hika=new Bitmap[72];
		// A failed load is printed and leaves that slot null, so that pad then shows no artwork.
		for(int i=0;i<72;i++){
			try{
				hika[i]=ScreenUtil.getBitmapFromUri(Uri.parse("android.resource://jp.braverex.hb/drawable/hika_"+i),this);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		bgm=new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		bgmid=new int[16];
		streamid=new int[72];
		streambgmid=new int[16];
		bgmonoff=new boolean[16];
		bgmid[0]=bgm.load(this, R.raw.bgm_0, 0);
		bgmid[1]=bgm.load(this, R.raw.bgm_1, 0);
		bgmid[2]=bgm.load(this, R.raw.bgm_2, 0);
		bgmid[3]=bgm.load(this, R.raw.bgm_3, 0);
		bgmid[4]=bgm.load(this, R.raw.bgm_4, 0);
		bgmid[5]=bgm.load(this, R.raw.bgm_5, 0);
		bgmid[6]=bgm.load(this, R.raw.bgm_6, 0);
		bgmid[7]=bgm.load(this, R.raw.bgm_7, 0);
		bgmid[8]=bgm.load(this, R.raw.bgm_8, 0);
		bgmid[9]=bgm.load(this, R.raw.bgm_9, 0);
		bgmid[10]=bgm.load(this, R.raw.bgm_10, 0);
		bgmid[11]=bgm.load(this, R.raw.bgm_11, 0);
		bgmid[12]=bgm.load(this, R.raw.bgm_12, 0);
		bgmid[13]=bgm.load(this, R.raw.bgm_13, 0);
		bgmid[14]=bgm.load(this, R.raw.bgm_14, 0);
		bgmid[15]=bgm.load(this, R.raw.bgm_15, 0);
		// Loops start disabled with no stream, so refleshplay's stop pass skips every slot until a
		// loop has played.
		for(int i=0;i<16;i++){
			bgmonoff[i]=false;
		}
		for(int i=0;i<16;i++){
			streambgmid[i]=-1;
		}
		bar=(ProgressBar)findViewById(R.id.progressBar1);
		// The bar runs 0 to 1000 over one 7680 ms pass.
		bar.setMax(1000);
		bar.setProgress(0);
		// mHandler was created on the UI thread, so each posted tick runs only after onCreate
		// returns, by which time started is set.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// handlerを通じてUI Threadへ処理をキューイング
				mHandler.post(new Runnable() {
					public void run() {
						// Offset into the pass; for example, 20000 ms elapsed gives 20000 % 7680 =
						// 4640.
						nowtime=(( int) (Calendar.getInstance().getTimeInMillis()-started.getTimeInMillis()))%7680;
						// Hides the splash image made visible in onCreate once the pass is past
						// its first second.
						if(nowtime>1000)findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);
						int preturn=nowturn;
						// For example, 20000 ms elapsed with turnoffset 1 gives 20000/7680 + 1 =
						// 3.
						nowturn=((int)(Calendar.getInstance().getTimeInMillis()-started.getTimeInMillis()))/7680+turnoffset;
						// On a new pass, every recorded note, whatever its pass, is queued again;
						// the loops restart from the top, and the strip is redrawn so the new
						// pass's notes appear solid.
						if(preturn!=nowturn){
							tempnotes=(ArrayList<NOTE>)notes.clone();
							refleshplay();
							addmini();
						}
						// Scales the offset to the bar, so 3840 ms gives 500.
						bar.setProgress((int)(nowtime/7.68));
						// Plays and removes each pending note whose offset has passed; i-- keeps
						// the index on the element that shifted into the removed slot.
						for(int i=0;i<tempnotes.size();i++)if(tempnotes.get(i).time<nowtime){
							seplay(tempnotes.get(i).type);
							tempnotes.remove(i);
							i--;
						}
					}
				});
			}
		}, 10, 10);
		// Effect pool, also 20 streams; indices 0 to 71 match the sound numbers built in onTouch.
		sound=new SoundPool(20,AudioManager.STREAM_MUSIC,0);
		soundid=new int[72];
		soundid[0]=sound.load(this,R.raw.m_0_ef,1);
		soundid[1]=sound.load(this,R.raw.m_1_ef,1);
		soundid[2]=sound.load(this,R.raw.m_2_ef,1);
		soundid[3]=sound.load(this,R.raw.m_3_ef,1);
		soundid[4]=sound.load(this,R.raw.m_4_ef,1);
		soundid[5]=sound.load(this,R.raw.m_5_ef,1);
		soundid[6]=sound.load(this,R.raw.m_6_se,1);
		soundid[7]=sound.load(this,R.raw.m_7_se,1);
		soundid[8]=sound.load(this,R.raw.m_8_ef,1);
		soundid[9]=sound.load(this,R.raw.m_9_ef,1);
		soundid[10]=sound.load(this,R.raw.m_10_ef,1);
		soundid[11]=sound.load(this,R.raw.m_11_ef,1);
		soundid[12]=sound.load(this,R.raw.m_12_ef,1);
		soundid[13]=sound.load(this,R.raw.m_13_ef,1);
		soundid[14]=sound.load(this,R.raw.m_14_ef,1);
		soundid[15]=sound.load(this,R.raw.m_15_ef,1);
		soundid[16]=sound.load(this,R.raw.m_16_ef,1);
		soundid[17]=sound.load(this,R.raw.m_17_ef,1);
		soundid[18]=sound.load(this,R.raw.m_18_ef,1);
		soundid[19]=sound.load(this,R.raw.m_19_ef,1);
		soundid[20]=sound.load(this,R.raw.m_20_ef,1);
		soundid[21]=sound.load(this,R.raw.m_21_ef,1);
		soundid[22]=sound.load(this,R.raw.m_22_ef,1);
		soundid[23]=sound.load(this,R.raw.m_23_ef,1);
		soundid[24]=sound.load(this,R.raw.m_24_se,1);
		soundid[25]=sound.load(this,R.raw.m_25_se,1);
		soundid[26]=sound.load(this,R.raw.m_26_se,1);
		soundid[27]=sound.load(this,R.raw.m_27_se,1);
		soundid[28]=sound.load(this,R.raw.m_28_se,1);
		soundid[29]=sound.load(this,R.raw.m_29_se,1);
		soundid[30]=sound.load(this,R.raw.m_30_se,1);
		soundid[31]=sound.load(this,R.raw.m_31_se,1);
		soundid[32]=sound.load(this,R.raw.m_32_se,1);
		soundid[33]=sound.load(this,R.raw.m_33_se,1);
		soundid[34]=sound.load(this,R.raw.m_34_se,1);
		soundid[35]=sound.load(this,R.raw.m_35_se,1);
		soundid[36]=sound.load(this,R.raw.m_36_se,1);
		soundid[37]=sound.load(this,R.raw.m_37_se,1);
		soundid[38]=sound.load(this,R.raw.m_38_se,1);
		soundid[39]=sound.load(this,R.raw.m_39_se,1);
		soundid[40]=sound.load(this,R.raw.m_40_se,1);
		soundid[41]=sound.load(this,R.raw.m_41_se,1);
		soundid[42]=sound.load(this,R.raw.m_42_se,1);
		soundid[43]=sound.load(this,R.raw.m_43_se,1);
		soundid[44]=sound.load(this,R.raw.m_44_se,1);
		soundid[45]=sound.load(this,R.raw.m_45_se,1);
		soundid[46]=sound.load(this,R.raw.m_46_se,1);
		soundid[47]=sound.load(this,R.raw.m_47_se,1);
		soundid[48]=sound.load(this,R.raw.m_48_se,1);
		soundid[49]=sound.load(this,R.raw.m_49_se,1);
		soundid[50]=sound.load(this,R.raw.m_50_se,1);
		soundid[51]=sound.load(this,R.raw.m_51_se,1);
		soundid[52]=sound.load(this,R.raw.m_52_se,1);
		soundid[53]=sound.load(this,R.raw.m_53_se,1);
		soundid[54]=sound.load(this,R.raw.m_54_se,1);
		soundid[55]=sound.load(this,R.raw.m_55_se,1);
		soundid[56]=sound.load(this,R.raw.m_56_se,1);
		soundid[57]=sound.load(this,R.raw.m_57_se,1);
		soundid[58]=sound.load(this,R.raw.m_58_se,1);
		soundid[59]=sound.load(this,R.raw.m_59_se,1);
		soundid[60]=sound.load(this,R.raw.m_60_se,1);
		soundid[61]=sound.load(this,R.raw.m_61_se,1);
		soundid[62]=sound.load(this,R.raw.m_62_se,1);
		soundid[63]=sound.load(this,R.raw.m_63_se,1);
		soundid[64]=sound.load(this,R.raw.m_64_se,1);
		soundid[65]=sound.load(this,R.raw.m_65_se,1);
		soundid[66]=sound.load(this,R.raw.m_66_ef,1);
		soundid[67]=sound.load(this,R.raw.m_67_se,1);
		soundid[68]=sound.load(this,R.raw.m_68_se,1);
		soundid[69]=sound.load(this,R.raw.m_69_se,1);
		soundid[70]=sound.load(this,R.raw.m_70_se,1);
		soundid[71]=sound.load(this,R.raw.m_71_se,1);
		started=Calendar.getInstance();
		// Enables loop 0 and resets the clock with turnoffset 1, so the first tick sees pass 1
		// instead of 0 and reloads the notes and loops.
		play(0);
	}
	@Override
	public void onResume(){
		super.onResume();
		isJumpping=false;
	}
	@Override
	public void onClick(View v){
		String str=(String)v.getTag();
		// Setting isJumpping stops onStop from releasing audio while the detail screen is in
		// front; detail.checkedChange runs first when detail.doneTheSetting is set.
		if(str.equals("config")){
			if(detail.doneTheSetting)detail.checkedChange();
			isJumpping=true;
			Intent i = new Intent(this, detail.class);
			startActivity(i);

		}
		// Toggles recording mode together with its icon and the two delete buttons.
		if(str.equals("kasane")){
			if(isKasane) {
				kasane.setImageResource(R.drawable.kasaneruoff);
				isKasane=false;
				del_one.setVisibility(View.INVISIBLE);
				del_all.setVisibility(View.INVISIBLE);
			}else{
				kasane.setImageResource(R.drawable.kasaneruon);
				isKasane=true;
				del_one.setVisibility(View.VISIBLE);
				del_all.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		if(m.getAction()==MotionEvent.ACTION_UP)v.setBackgroundColor(Color.TRANSPARENT);
		if(m.getAction()==MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(Color.argb(200,0,0,0));
			String str=(String)v.getTag();
			// textView1 is shown as a shade here, and changebutton hides it again once the pad
			// images are swapped.
			if(str.length()==1){
				findViewById(R.id.textView1).setBackgroundColor(Color.argb(100,0,0,0));
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				nowtype=Integer.parseInt(str);
				changebutton();
			}
			//to insert the note
			if(str.length()==2){
				// For example, bank 3 with pad "05" gives 3*8+5 = 29.
				int num=nowtype*8+Integer.parseInt(str);//0~71
				Log.i("sound",""+num);
				seplay(num);
				// The hit goes into notes only, not tempnotes, so it first replays from the next
				// pass onward.
				if(isKasane){
					NOTE note=new NOTE();
					note.turn=nowturn;
					note.type=num;
					note.time=nowtime;
					notes.add(note);
					addmini();
				}
				changeHika(num);
			}
			// DEL_TURN and DEL_ALL are longer than two characters, so the tag-length branches
			// above never catch them.
			if(str.equals("DEL_TURN")){
				tempnotes.clear();
				if(!isKasane)return false;
				ArrayList<NOTE> newnotes=new ArrayList<NOTE>();
				if(notes.size()==0)return false;
				int sum=0;
				// Each round drops notes of the current pass and moves every other note one pass
				// later, so notes from the previous pass become current and are drawn solid; kept
				// notes later than nowtime are requeued so they still play in this pass. sum
				// counts notes that were in the current or previous pass, and rounds repeat while
				// it is zero. For example, with nowturn 5 and nowtime 2000, a pass-5 note is
				// dropped and a pass-4 note at 3000 becomes pass 5 and is queued.
				do{
				newnotes.clear();tempnotes.clear();
				for(int i=0;i<notes.size();i++){
					NOTE note=notes.get(i);
					if(note.turn==nowturn){
						sum++;
					}else{
						if(note.turn==nowturn-1){
							sum++;
						}
						note.turn++;
						if(note.time>nowtime){
							tempnotes.add(note);
						}
						newnotes.add(note);
					}
				}
				}while(sum==0);
				notes=(ArrayList<NOTE>)newnotes.clone();
				addmini();
			}
			if(str.equals("DEL_ALL")){
				notes.clear();
				tempnotes.clear();
				addmini();
			}
		}
		return false;
	}
	/**
	 * Points the eight pads at images btn_(bank*8) through btn_(bank*8+7), so bank 2 uses btn_16
	 * to btn_23.
	 */
	void changebutton(){
		btn1.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+nowtype*8));
		btn2.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+1)));
		btn3.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+2)));
		btn4.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+3)));
		btn5.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+4)));
		btn6.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+5)));
		btn7.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+6)));
		btn8.setImageURI(Uri.parse("android.resource://jp.braverex.hb/drawable/btn_"+(nowtype*8+7)));
		findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
	}
	/**
	 * Enables a loop and restarts all enabled loops, then resets the clock and sets turnoffset to
	 * the next pass number. Offsets therefore restart at 0 without the pass count going back, and
	 * the next tick sees a new pass and reloads the notes.
	 */
	static void play(int id){
		bgmonoff[id]=true;
		refleshplay();
		turnoffset=nowturn+1;
		started=Calendar.getInstance();
	}
	/**
	 * Stops every tracked loop stream, then starts each enabled loop once (loop count 0) at
	 * nowVolume; because it runs at each pass, every loop begins together with the pass.
	 */
	static void refleshplay(){
		
		for(int i=0;i<16;i++){
			if(streambgmid[i]!=-1){bgm.stop(streambgmid[i]);}
		}
		for(int i=0;i<16;i++){
			if(bgmonoff[i]){
				streambgmid[i]=bgm.play(bgmid[i],nowVolume/100.0f,nowVolume/100.0f, 0, 0, 1.0f);
			}
		}
	}
	/**
	 * Disables a loop and stops its stream; -1 tells refleshplay there is nothing left to stop.
	 */
	static void stop(int id){
		bgmonoff[id]=false;
		bgm.stop(streambgmid[id]);
		streambgmid[id]=-1;
	}
	/**
	 * Stopping this sound's previous stream first makes a quick retrigger restart it instead of
	 * layering it; other sounds keep playing.
	 */
	void seplay(int id){
		sound.stop(streamid[id]);
		streamid[id]=sound.play(soundid[id], 1.0f, 1.0f, 0, 0, 1.0f);
	}
	void changeHika(int num){
		ImageView image=(ImageView)findViewById(R.id.imageView2);
		image.setImageBitmap(hika[num]);
	}
	/**
	 * Builds a new bitmap the screen's width by 15 dp tall, with each note as a 10 px bar at
	 * width*time/7680, opaque for the current pass and faint otherwise. For example, on a 1080 px
	 * screen a note at 3840 ms starts at x 540.
	 */
	void addmini(){
		int width = ScreenUtil.getWidth(this);
		int height = (int)ScreenUtil.dpi2px(this, 15);
		Bitmap mnBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mnBmp);
		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.BLACK);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		for(int i=0;i<notes.size();i++){
			if(notes.get(i).turn==nowturn){
				fillPaint.setAlpha(255);
			}else{
				fillPaint.setAlpha(100);
			}
			int start = (int) ((double) width * notes.get(i).time / 7680.0);
			canvas.drawRect(start, 0, start + 10, height, fillPaint);
		}
		minibtns.setImageBitmap(mnBmp);
	}
	@Override
	public void onRestart(){
		super.onRestart();
		// The audio was released on leaving, so the screen is built again to load it.
		if(sound==null)recreate();
	}
	@Override
	public void onStop(){
		super.onStop();
		// Unless settings was opened, this stops the clock and releases both pools; sound set to
		// null marks the release for onRestart and keeps this block from running twice.
		if(!isJumpping&&sound!=null){
			mTimer.cancel();
			sound.release();
			sound=null;
			bgm.release();
			bgm=null;
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// A new screen starts its own pass clock, so this one must not keep ticking.
		mTimer.cancel();
	}
	/**
	 * Applies nowVolume to the current stream of each enabled loop without restarting it; later
	 * restarts in refleshplay use the same value.
	 */
	public static void changeVolume(){
		for(int i=0;i<16;i++){
			if(bgmonoff[i]){
				bgm.setVolume(streambgmid[i], nowVolume/100.0f, nowVolume/100.0f);
			}
		}
	}
	@Override
	public boolean onLongClick(View v) {
		ImageButton type8=(ImageButton)findViewById(R.id.imageButton8);
		int type=Integer.parseInt((String)type8.getTag());
		switch (type) {
		case 7:
			type8.setImageResource(R.drawable.t_9);
			type8.setTag("8");
			nowtype=8;
			break;
		case 8:
			type8.setImageResource(R.drawable.t_8);
			type8.setTag("7");
			nowtype=7;
			break;
		}
		changebutton();
		return false;
	}
}
