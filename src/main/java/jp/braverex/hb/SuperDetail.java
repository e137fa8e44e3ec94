/*
 * Shows sixteen toggle buttons, one per background track, and keeps them in step with the shared
 * on/off array MainActivity.bgmonoff. Indices 0–4 are for drums, 5–9 for bass and 10–15 for
 * melody. onCreate binds the buttons, registers this activity as their listener, tags each button
 * with its index, and then copies the array into the buttons. Turning a button on asks
 * MainActivity to play that index unless it is already marked on, and turning it off asks it to
 * stop; each change is followed by a re-read of the array.
 */
package jp.braverex.hb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class SuperDetail extends Activity implements CompoundButton.OnCheckedChangeListener{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must define every ToggleButton id used below, since a missing one leaves its
        // field null; only the five drum fields are logged when null.
        setContentView(R.layout.superdetail);
        drum1 = (ToggleButton)findViewById(R.id.ToggleButton06);
		drum2 = (ToggleButton)findViewById(R.id.ToggleButton07);
		drum3 = (ToggleButton)findViewById(R.id.ToggleButton08);
		drum4 = (ToggleButton)findViewById(R.id.ToggleButton09);
		drum5 = (ToggleButton)findViewById(R.id.ToggleButton11);
		bass1 = (ToggleButton)findViewById(R.id.ToggleButton03);
		bass2 = (ToggleButton)findViewById(R.id.ToggleButton04);
		bass3 = (ToggleButton)findViewById(R.id.ToggleButton05);
		bass4 = (ToggleButton)findViewById(R.id.ToggleButton13);
		bass5 = (ToggleButton)findViewById(R.id.ToggleButton12);
		melo1 = (ToggleButton)findViewById(R.id.ToggleButton02);
		melo2 = (ToggleButton)findViewById(R.id.ToggleButton01);
		melo3 = (ToggleButton)findViewById(R.id.toggleButton1);
		melo4 = (ToggleButton)findViewById(R.id.ToggleButton14);
		melo5 = (ToggleButton)findViewById(R.id.ToggleButton15);
		melo6 = (ToggleButton)findViewById(R.id.ToggleButton16);
		if (drum1==null) Log.i("", "drum1isnull");
		if (drum2==null) Log.i("", "drum2isnull");
		if (drum3==null) Log.i("", "drum3isnull");
		if (drum4==null) Log.i("", "drum4isnull");
		if (drum5==null) Log.i("", "drum5isnull");
		// Listeners are registered before checkedChange runs at the end of onCreate, so restoring
		// a checked state from bgmonoff also reaches onCheckedChanged.
		drum1.setOnCheckedChangeListener(this);
		drum2.setOnCheckedChangeListener(this);
		drum3.setOnCheckedChangeListener(this);
		
		bass1.setOnCheckedChangeListener(this);
		bass2.setOnCheckedChangeListener(this);
		bass3.setOnCheckedChangeListener(this);
		
		melo1.setOnCheckedChangeListener(this);
		melo2.setOnCheckedChangeListener(this);
		melo3.setOnCheckedChangeListener(this);
		
		drum4.setOnCheckedChangeListener(this);
		drum5.setOnCheckedChangeListener(this);
		bass4.setOnCheckedChangeListener(this);
		bass5.setOnCheckedChangeListener(this);
		
		melo4.setOnCheckedChangeListener(this);
		melo5.setOnCheckedChangeListener(this);
		melo6.setOnCheckedChangeListener(this);
		
		// each tag is the track's index into MainActivity.bgmonoff
		drum1.setTag("0");
		drum2.setTag("1");
		drum3.setTag("2");
		
		bass1.setTag("5");
		bass2.setTag("6");
		bass3.setTag("7");
		
		melo1.setTag("10");
		melo2.setTag("11");
		melo3.setTag("12");
		
		drum4.setTag("3");
		drum5.setTag("4");
		bass4.setTag("8");
		bass5.setTag("9");
		
		melo4.setTag("13");
		melo5.setTag("14");
		melo6.setTag("15");
		
		// Runs last so that listeners and tags are in place; a button restored to on finds its
		// bgmonoff entry already true, so play is not called again.
		checkedChange();
		
    }
    /**
     * The digit in each name does not follow the layout id or the array index, so use the tag to
     * find which entry a button controls.
     */
    ToggleButton drum1;
    ToggleButton drum2; 
    ToggleButton drum3;
    ToggleButton bass1;
    ToggleButton bass2;
    ToggleButton bass3;
    ToggleButton melo1;
    ToggleButton melo2;
    ToggleButton melo3;
    ToggleButton drum4;
    ToggleButton drum5;
    ToggleButton bass4;
    ToggleButton bass5;
    ToggleButton melo4;
    ToggleButton melo5;
    ToggleButton melo6;
    /**
     * Copies bgmonoff into each button by the same index as its tag, e.g. bass4 reads entry 8.
     * setChecked fires the listener only when the state actually changes.
     */
    void checkedChange(){
		drum1.setChecked(MainActivity.bgmonoff[0]);
		drum2.setChecked(MainActivity.bgmonoff[1]);
		drum3.setChecked(MainActivity.bgmonoff[2]);
		
		bass1.setChecked(MainActivity.bgmonoff[5]);
		bass2.setChecked(MainActivity.bgmonoff[6]);
		bass3.setChecked(MainActivity.bgmonoff[7]);
		
		melo1.setChecked(MainActivity.bgmonoff[10]);
		melo2.setChecked(MainActivity.bgmonoff[11]);
		melo3.setChecked(MainActivity.bgmonoff[12]);
		
		drum4.setChecked(MainActivity.bgmonoff[3]);
		drum5.setChecked(MainActivity.bgmonoff[4]);
		bass4.setChecked(MainActivity.bgmonoff[8]);
		bass5.setChecked(MainActivity.bgmonoff[9]);
		
		melo4.setChecked(MainActivity.bgmonoff[13]);
		melo5.setChecked(MainActivity.bgmonoff[14]);
		melo6.setChecked(MainActivity.bgmonoff[15]);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isSelected){
  	    // The tag string is parsed back to the array index, e.g. melo3's "12" gives 12.
  	    if(isSelected){
  	    	// Skips play when the entry is already true, such as when the change came from
  	    	// checkedChange.
  	    	if(MainActivity.bgmonoff[Integer.parseInt((String)buttonView.getTag())]==false){
  	    		MainActivity.play(Integer.parseInt((String) buttonView.getTag()));
  	    	}
  	    }else{
  	    	// Unchecking calls stop for that index without checking the current entry.
  	    	MainActivity.stop(Integer.parseInt((String) buttonView.getTag()));
  	    }
  	    // Calls checkedChange through detail after play or stop, so the shown states are re-read
  	    // from whatever those calls left in bgmonoff.
  	    detail.checkedChange();
  	}
}
