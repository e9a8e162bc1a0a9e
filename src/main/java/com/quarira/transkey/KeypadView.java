/*
 * Shows a keypad whose keys are images named by index, with blank dummy keys hidden among the real
 * ones. init puts the chosen type's characters into transStringTable, adds spaces either at random
 * or at the positions of another keypad's table, and inflates the layout. createKey then turns
 * each table entry into a Key in the first three rows and each command pair into a Key in the
 * fourth. Character keys carry their index in STRING_TABLE as key code and command keys a negative
 * code. Clicks reach the listener set through setKeypadActionListener.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

public class KeypadView extends RelativeLayout implements View.OnClickListener
{
	public static final int KEYPAD_TYPE_ENGLISH_LOWER = 0;
	public static final int KEYPAD_TYPE_ENGLISH_UPPER = 1;
	public static final int KEYPAD_TYPE_SYMBOL = 2;
	public static final int KEYPAD_TYPE_SYMBOL_SHIFT = 3;
	public static final int KEYPAD_TYPE_NUMBER = 4;

	/**
	 * Negative so command keys never collide with character keys, whose codes count up from 0.
	 */
	public static final int KEY_CODE_SHIFT = -1;	// 0xFFFFFFFF
	public static final int KEY_CODE_CHANGE = -2;	// 0xFFFFFFFE	
	public static final int KEY_CODE_DELETE = -3;	// 0xFFFFFFFD	
	public static final int KEY_CODE_CLOSE = -4;	// 0xFFFFFFFC
	public static final int KEY_CODE_DUMMY = -7;	// 0xFFFFFFF9
	
	static final String[] ROW_ID = {"transKeypad_row1", "transKeypad_row2", "transKeypad_row3", "transKeypad_row4"};
	
	/**
	 * Indexed by keypad type; TransKeyCipher also decodes characters from these rows.
	 */
	static final String[] STRING_TABLE = {
		"abcdefghijklmnopqrstuvwxyz",
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ",
		"1234567890`-=\\[];',./",
		"!@#$%^&*()~_+|{}:\"<>?",
		"1234567890"};

	/**
	 * Image name prefix per keypad type, completed with the character index, e.g. transkey_eng_2
	 * for c.
	 */
	static String[] KEYPAD_PRE_STRING = { "transkey_eng_", "transkey_l_eng_",
			"transkey_sym_", "transkey_l_sym_", "transkey_num_" };

	/**
	 * The extra 5 for both symbol types matches the five blanks generateDummyIndex appends to
	 * them.
	 */
	static int[] KEYPAD_LENGTH = { STRING_TABLE[0].length(),
			STRING_TABLE[1].length(), STRING_TABLE[2].length() + 5,
			STRING_TABLE[3].length() + 5, STRING_TABLE[4].length() };
	
	/*
	 * CMD 영문에 대한 ICON ID, CMD TYPE Table
	 */
	static final int[][] ICON_ENG_CMD_TABLE = {
		{ 0, KEY_CODE_SHIFT}, {1, KEY_CODE_CHANGE}, {3, KEY_CODE_DELETE},	{4, KEY_CODE_CLOSE} };

	/*
	 * CMD 특수문자에 대한 ICON ID, CMD TYPE Table
	 */
	static final int[][] ICON_SYMBOL_CMD_TABLE = {
		{ 0, KEY_CODE_SHIFT}, {2, KEY_CODE_CHANGE}, {3, KEY_CODE_DELETE},	{4, KEY_CODE_CLOSE} };

	/*
	 * CMD 숫자에 대한 ICON ID, CMD TYPE Table
	 */
	static final int[][] ICON_NUMBER_CMD_TABLE = { {5, KEY_CODE_DELETE},	{6, KEY_CODE_CLOSE} };

	Context context;
	Resources resources;
	/**
	 * Replaced in init by the constructor argument.
	 */
	int dummyKeyCount = 4;
	int keyPadType;
	String packageName;

	/**
	 * Current layout in display order; each space marks a dummy key.
	 */
	StringBuffer transStringTable;

	IKeypadActionListener keypadListener;

	public KeypadView(Context context, int aKeypadType, int aDummyKeyCount)
	{
		super(context);
		init(aKeypadType, aDummyKeyCount, null);
	}

	public KeypadView(Context context, int aKeypadType, int aDummyKeyCount, StringBuffer aCopyDummyStr)
	{
		super(context);
		init(aKeypadType, aDummyKeyCount, aCopyDummyStr);
	}

	private void init(int aKeypadType, int aDummyKeyCount, StringBuffer aCopyDummyStr)
	{
		keyPadType = aKeypadType;
		dummyKeyCount = aDummyKeyCount;
		transStringTable = new StringBuffer(50);
		transStringTable.append(STRING_TABLE[aKeypadType]);

		context = getContext();
		resources = getResources();

		packageName = context.getPackageName();

		// A given table reuses its dummy positions instead of drawing new random ones.
		if (aCopyDummyStr == null)
		{
			generateDummyIndex();
		}
		else
		{
			copyDummyString(aCopyDummyStr, transStringTable);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Layout, ids, dimens and images are looked up by name in the app's package at runtime; a
		// missing name gives id 0, and the lookup that follows fails.
		int resourceID = resources.getIdentifier("transkeypad", "layout",
				packageName);
		View transkeyPadLayout = inflater.inflate(resourceID, null);
		addView(transkeyPadLayout);
		createKey();
	}

	private void copyDummyString(StringBuffer aOrgStr, StringBuffer aNewStr)
	{
		int length = aOrgStr.length();
		for (int i = 0; i < length; i++)
		{
			// Walking left to right keeps positions aligned: with source "a b c" and target "ABC",
			// inserting at 1 gives "A BC", then inserting at 3 gives "A B C".
			if (aOrgStr.charAt(i) == ' ')
				aNewStr.insert(i, ' ');
		}
	}

	private void generateDummyIndex()
	{
		Random random = new Random();
		int length = transStringTable.length();
		int maxLength = length + dummyKeyCount;

		random.setSeed(System.currentTimeMillis());

		while (length < maxLength)
		{
			// Draws are below the current length and 0 is skipped, so a blank is never first and
			// never after the last character. Every accepted draw adds one, giving exactly
			// dummyKeyCount blanks; for example "abc" with one dummy and a draw of 2 becomes "ab
			// c".
			int ranNumber = random.nextInt(length);

			if (ranNumber != 0)
			{
				transStringTable.insert(ranNumber, ' ');
				int tmpLength = transStringTable.length();

				if (length < tmpLength)
					length = tmpLength;
			}
		}

		// 특수문자에 대해서 dummyExtend 추가.
		if (keyPadType == KEYPAD_TYPE_SYMBOL || keyPadType == KEYPAD_TYPE_SYMBOL_SHIFT)
		{
			// With four dummies, 21 symbols plus 4 plus 5 fill the 30 cells of three ten-key rows
			// exactly.
			transStringTable.append("     ");
		}
	}

	// 특수키에 대한 icon 과 cmd 를 붙이고.
	// 그리고 transStringTable 의 값 대로 붙인다.
	// transStringTable 의 index 번째 content 값이 공백이면 dummy 키를 출력.
	protected void createKey()
	{
		// init
		LinearLayout keyRow = null;
		int iResourceIdCmd = 0;
		int iResourceIdNormal = 0;
		int iResourceIdNumber = 0;
		int iCmdGap = 0;
		int iNormalGap = 0;
		int iNormalNumber = 0;
		int iTopMargin = 0;

		int charCount = 0;
		int iconCount = 0;
		int nBtnInRow = 0;
		// Ten cells per row, four on the number pad: 26 letters and four dummies fill 3 × 10, and
		// 10 digits plus two dummies fill 3 × 4; table entries beyond the grid get no key.
		int colCount = 10;

		// 명령키에 대한 gap 설정
		LinearLayout.LayoutParams paramsCmdButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iResourceIdCmd = resources.getIdentifier("cmdKeyGap", "dimen",
				packageName);
		iCmdGap = resources.getDimensionPixelSize(iResourceIdCmd);
		paramsCmdButton.leftMargin = iCmdGap;
		paramsCmdButton.rightMargin = iCmdGap;
		// --------------------------------

		// 일반키에 대한 gap 설정
		LinearLayout.LayoutParams paramsNormalButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iResourceIdNormal = resources.getIdentifier("KeyGap", "dimen",
				packageName);
		iNormalGap = resources.getDimensionPixelSize(iResourceIdNormal);
		paramsNormalButton.leftMargin = iNormalGap;
		paramsNormalButton.rightMargin = iNormalGap;
		// --------------------------------

		// 숫자키에 대한 gap 설정
		iResourceIdNumber = resources.getIdentifier("NumberKeyGap", "dimen",
				packageName);
		iNormalNumber = resources.getDimensionPixelSize(iResourceIdNumber);
		// --------------------------------

		// 기본값
		int[][] tmpCMD = ICON_ENG_CMD_TABLE;
		
		iResourceIdNumber = resources.getIdentifier("TopMargin", "dimen",
				packageName);
		iTopMargin = resources.getDimensionPixelSize(iResourceIdNumber);
		
		paramsNormalButton.topMargin = iTopMargin;
		paramsNormalButton.bottomMargin = iTopMargin;
		
		paramsCmdButton.topMargin = iTopMargin;
		paramsCmdButton.bottomMargin = iTopMargin;
		
		// 숫자키패드
		if (keyPadType == KEYPAD_TYPE_NUMBER)	
		{
			colCount = 4;
			paramsNormalButton.leftMargin = iNormalNumber;
			paramsNormalButton.rightMargin = iNormalNumber;
			paramsCmdButton.leftMargin = iCmdGap;
			paramsCmdButton.rightMargin = iCmdGap;
			tmpCMD = ICON_NUMBER_CMD_TABLE;
			iResourceIdCmd = resources.getIdentifier("transkey_num_dummy", "drawable", packageName);
		}
		else		// 일반키패드
		{
			if (keyPadType == KEYPAD_TYPE_SYMBOL || keyPadType == KEYPAD_TYPE_SYMBOL_SHIFT)
				tmpCMD = ICON_SYMBOL_CMD_TABLE;
			iResourceIdCmd = resources.getIdentifier("transkey_dummy", "drawable", packageName);
		}

		Drawable dummyDrawable = resources.getDrawable(iResourceIdCmd);

		// 앞의 세줄에 대해서만!!
		for (int i = 0; i < 3; i++)
		{
			iResourceIdCmd = resources.getIdentifier(ROW_ID[i], "id", packageName);
			keyRow = (LinearLayout) findViewById(iResourceIdCmd);

			// 한 줄에 colCount 개의 키.
			for (nBtnInRow = 0; nBtnInRow < colCount; nBtnInRow++) {
				if (charCount < transStringTable.length()) {
					char tmpChar = transStringTable.charAt(charCount++);

					// 더미키.
					if (tmpChar == ' ') {
						// Dummy keys get no click listener, so pressing one never reaches onKey.
						Key k = new Key(context, KEY_CODE_DUMMY);
						k.setBackgroundDrawable(dummyDrawable);
						keyRow.addView(k);
						k.setLayoutParams(paramsNormalButton);
					} else {
						// iconCount counts only real characters, so it equals the character's
						// index in STRING_TABLE and serves as both key code and image suffix; the
						// row stops once every character has a key.
						if (STRING_TABLE[keyPadType].length() <= iconCount)
							break;

						String keyStr = KEYPAD_PRE_STRING[keyPadType]
								+ iconCount;
						Key k = new Key(context, iconCount);
						setKeyImage(k, keyStr, new StringBuilder(keyStr)
								.append("_up").toString());
						k.setOnClickListener(this);
						// paramsNormalButton is one shared object, so every character key gets the
						// same margins.
						k.setLayoutParams(paramsNormalButton);
						k.setFocusable(false);
						keyRow.addView(k);
						iconCount++;
					}
				}
			}
		}

		// 4번째줄에대한 특수키부분.
		iResourceIdCmd = resources.getIdentifier(ROW_ID[3], "id", packageName);
		keyRow = (LinearLayout) findViewById(iResourceIdCmd);

		// The fourth row holds only command keys, in table order.
		for (int i = 0; i < tmpCMD.length; i++) {
			// 첫 명령키의 왼쪽 여백은 일반키 간격을 넘지 않도록 맞춘다.
			if (i == 0) {
				if (iNormalGap < iCmdGap) {
					paramsCmdButton.leftMargin = iNormalGap;
				}
			} else {
				paramsCmdButton.leftMargin = iCmdGap;
			}

			// Each command pair is {number in the image name, key code}.
			String keyStr = "transkey_cmd_" + tmpCMD[i][0];
			Key k = new Key(context, tmpCMD[i][1]);
			setKeyImage(k, keyStr, new StringBuilder(keyStr).append("_up")
					.toString());
			k.setOnClickListener(this);
			// each command key keeps its own margins
			k.setLayoutParams(new LinearLayout.LayoutParams(
					(android.view.ViewGroup.MarginLayoutParams) paramsCmdButton));
			k.setFocusable(false);
			keyRow.addView(k);

			// for long press delete
			if (tmpCMD[i][1] == KEY_CODE_DELETE)
				k.setLongClickable(true);
		}
	}

	// setkey 이미지리소스가 다른부분은 변환해주어야하는 부분.
	private void setKeyImage(Key k, String keyImg, String downKeyImg)
	{
		StateListDrawable sdrawable = new StateListDrawable();
		int resourceID = resources.getIdentifier(keyImg, "drawable", packageName);
		Drawable dr = resources.getDrawable(resourceID);
		// The unpressed state is added first, and a StateListDrawable uses the first matching
		// state, so keyImg shows normally and the _up image only while pressed.
		int[] UNSELECT = {-android.R.attr.state_pressed};
		sdrawable.addState(UNSELECT, dr);

		resourceID = resources.getIdentifier(downKeyImg, "drawable", packageName);
		dr = resources.getDrawable(resourceID);
		int[] SELECT = {android.R.attr.state_pressed};
		sdrawable.addState(SELECT, dr);
		k.setBackgroundDrawable(sdrawable);
	}

	public void setKeypadActionListener(IKeypadActionListener aKeypadListener)
	{
		keypadListener = aKeypadListener;
	}

	public void onClick(View aView)
	{
		// Clicks are dropped until a listener is set, and only Key views are passed on.
		if(keypadListener != null)
		{
			if(aView instanceof Key)
			{
				Key aKey = (Key)aView;
				keypadListener.onKey(aKey);
			}
		}
	}

	public int getKeypadType()
	{
		return keyPadType;
	}

}
