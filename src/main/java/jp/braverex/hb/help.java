/*
 * Pages through three help images: the next button (tag 0) and the previous button (tag 1) move a
 * page index. The index is clamped to 0 to 2 and then picks the drawable shown.
 */
package jp.braverex.hb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class help extends Activity implements View.OnClickListener {
	Button next;
	Button pre;
	ImageView help;
	int myhelp = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		
		next = (Button) findViewById(R.id.next);
		pre = (Button) findViewById(R.id.pre);
		help = (ImageView) findViewById(R.id.help);
		
		next.setOnClickListener(this);
		pre.setOnClickListener(this);
		
		next.setTag(0);
		pre.setTag(1);
	}

	public void onClick(View v) {
		int nextpre = ((Integer) v.getTag()).intValue();//TAGでnextかpreかの判断
		if(nextpre==0)myhelp = myhelp + 1;
		else myhelp = myhelp - 1;
		
		// Clamping keeps the ends fixed: pressing previous on page 0 gives -1, which is reset to
		// 0, so help1 is shown again.
		if(myhelp < 0)myhelp = 0;
		if(myhelp > 2)myhelp = 2;
		
		switch(myhelp){
		case 0:
			help.setImageResource(R.drawable.help1);
			break;
		case 1:
			help.setImageResource(R.drawable.help2);
			break;
		case 2:
			help.setImageResource(R.drawable.help3);
			break;
		}
	}
}
