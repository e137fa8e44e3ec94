/*
 * One recorded hit: its pass number, sound index and millisecond offset within the pass.
 */
package jp.braverex.hb;

public class NOTE {
	public int turn;
	public int type;
	public int time;
}
