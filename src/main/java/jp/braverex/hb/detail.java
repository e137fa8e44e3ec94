/*
 * Runs a settings screen for the shared player in MainActivity: nine toggle buttons each carry a
 * string tag that is both an index into MainActivity.bgmonoff and the argument passed to
 * MainActivity.play or stop. onCreate binds the views, registers this activity as listener, tags
 * the buttons, then calls checkedChange to copy the shared on/off flags onto the toggles. The seek
 * bar writes MainActivity.nowVolume and asks MainActivity to apply it. Turning all nine toggles on
 * saves a preference that reveals the "super" button, and onClick routes the two tagged buttons to
 * SuperDetail or help.
 */
package jp.braverex.hb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

public class detail extends Activity implements
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {

	/* ToggleButtonの宣言 */
	public static ToggleButton drum1;
	public static ToggleButton drum2;
	public static ToggleButton drum3;
	public static ToggleButton bass1;
	public static ToggleButton bass2;
	public static ToggleButton bass3;
	public static ToggleButton melo1;
	public static ToggleButton melo2;
	public static ToggleButton melo3;
	/* SeekBarの宣言 */
	public static SeekBar volume;

	public void onCreate(Bundle savedInstanceState) {
		// 最初にやるやつ
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		/* IDの関連付け */
		drum1 = (ToggleButton) findViewById(R.id.ToggleButton06);
		drum2 = (ToggleButton) findViewById(R.id.ToggleButton07);
		drum3 = (ToggleButton) findViewById(R.id.ToggleButton08);
		bass1 = (ToggleButton) findViewById(R.id.ToggleButton03);
		bass2 = (ToggleButton) findViewById(R.id.ToggleButton04);
		bass3 = (ToggleButton) findViewById(R.id.ToggleButton05);
		melo1 = (ToggleButton) findViewById(R.id.ToggleButton02);
		melo2 = (ToggleButton) findViewById(R.id.ToggleButton01);
		melo3 = (ToggleButton) findViewById(R.id.toggleButton1);
		
		/* setOnCheckedChangeListenerの設定 */
		drum1.setOnCheckedChangeListener(this);
		drum2.setOnCheckedChangeListener(this);
		drum3.setOnCheckedChangeListener(this);
		bass1.setOnCheckedChangeListener(this);
		bass2.setOnCheckedChangeListener(this);
		bass3.setOnCheckedChangeListener(this);
		melo1.setOnCheckedChangeListener(this);
		melo2.setOnCheckedChangeListener(this);
		melo3.setOnCheckedChangeListener(this);

		/* ToggleButtonにタグを設定 */
		drum1.setTag("0");
		drum2.setTag("1");
		drum3.setTag("2");
		bass1.setTag("5");
		bass2.setTag("6");
		bass3.setTag("7");
		melo1.setTag("10");
		melo2.setTag("11");
		melo3.setTag("12");

		/*音量調節*/
		volume = (SeekBar) findViewById(R.id.seekBar1);
		volume.setMax(100);
		// Progress is set before the listener is registered, so restoring the saved volume does
		// not call changeVolume; the range is 0 to 100.
		volume.setProgress(MainActivity.nowVolume);
		volume.setOnSeekBarChangeListener(this);

		/* ON/OFFの同期 */
		checkedChange();
		
		// Set only after checkedChange has synced the toggles, marking that setup is done.
		doneTheSetting = true;
		
		// スーパー
		findViewById(R.id.button2).setOnClickListener(this); // リスナ登録
		findViewById(R.id.button2).setTag("super");
		
		// help
		findViewById(R.id.button1).setOnClickListener(this); // リスナ登録
		findViewById(R.id.button1).setTag("help");
		
		SharedPreferences pref = getSharedPreferences("HikakinBeat",
				MODE_PRIVATE);
		// The flag defaults to false, so the button stays hidden until onCheckedChanged has once
		// seen all nine toggles on; after that it stays visible on later launches.
		boolean isVisible = pref.getBoolean("isVisible",false);
		if(!isVisible){
			findViewById(R.id.button2).setVisibility(View.INVISIBLE);
		}
	}

	static boolean doneTheSetting = false; // 画面描写が完了してるか

	// ↓ボタンイベント処理
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// ボタンの状態(ON/OFF)がisCheckedで指定される。
		if (isChecked) {
			// ONの時の処理(buttonViewはON/OFFされた時のボタン)
			if(!MainActivity.bgmonoff[Integer.parseInt((String) buttonView.getTag())]){
				// Play is skipped when bgmonoff is already true for that index, so checkedChange
				// turning a toggle on for a playing track (for example tag "5", index 5) does not
				// restart it.
				MainActivity.play(Integer.parseInt((String) buttonView.getTag()));	
			}
		} else {
			// Stop is called on every uncheck, whatever bgmonoff holds.
			MainActivity.stop(Integer.parseInt((String) buttonView.getTag()));

		}
		
		//ドラムもベースもメロもOKにする
		if(drum1.isChecked() && drum2.isChecked() && drum3.isChecked() && bass1.isChecked() && bass2.isChecked() && bass3.isChecked() && melo1.isChecked() && melo2.isChecked() && melo3.isChecked()){
			//Activity内で共有するための処理セット
			SharedPreferences pref = getSharedPreferences("HikakinBeat",
					MODE_PRIVATE);
			// commit writes the flag synchronously before the button is shown.
			SharedPreferences.Editor editor = pref.edit();// エディタを取得してる
			editor.putBoolean("isVisible", true); 
			editor.commit();//コミットしてるらしい
			
			findViewById(R.id.button2).setVisibility(View.VISIBLE);
		}
		
	}
	// ↑ボタンイベント処理

	
	static void checkedChange() {
		// Static and reads the static fields, so it needs onCreate to have assigned them first;
		// each setChecked that changes a state triggers onCheckedChanged.
		drum1.setChecked(MainActivity.bgmonoff[0]);
		drum2.setChecked(MainActivity.bgmonoff[1]);
		drum3.setChecked(MainActivity.bgmonoff[2]);
		bass1.setChecked(MainActivity.bgmonoff[5]);
		bass2.setChecked(MainActivity.bgmonoff[6]);
		bass3.setChecked(MainActivity.bgmonoff[7]);
		melo1.setChecked(MainActivity.bgmonoff[10]);
		melo2.setChecked(MainActivity.bgmonoff[11]);
		melo3.setChecked(MainActivity.bgmonoff[12]);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//ここに音量調節
		MainActivity.nowVolume = progress;
		// fromUser is ignored, so any progress change updates the shared volume before
		// changeVolume applies it.
		MainActivity.changeVolume();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	//これで画面遷移
	public void onClick(View v) {
		// Tags are the strings set in onCreate, so each button matches exactly one branch.
		if (v.getTag().equals("super")) {
			Intent i = new Intent(this, SuperDetail.class); // ←インテント作成
			startActivity(i); // ←画面遷移
		}
		if (v.getTag().equals("help")) {
			Intent i = new Intent(this, help.class); // ←インテント作成
			startActivity(i); // ←画面遷移
		}
	}

}
