/*
 * An on-screen keypad view that never stores typed characters: each accepted key press becomes a
 * 16-byte block encrypted by TransKeyCipher, plus one random placeholder character. KeypadView
 * instances report presses through onKey, which dispatches to backspace, shift, keypad switching,
 * close or character handling. All entry progress lives in TransKeyViewData, so copyFromData can
 * rebuild an equal view and redraw earlier keys by decrypting each block. Done or close packs the
 * hex cipher data, the placeholders and the cipher's secure key into an Intent for the registered
 * listener.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.security.SecureRandom;

public class TransKeyView extends LinearLayout implements View.OnClickListener,
		IKeypadActionListener {
	Resources resources;
	private LinearLayout imageKeyContainer;
	private EditText editText;
	private HorizontalScrollView keyscrollView;

	/**
	 * Indexed by keypad type 0–3 to name key images; for example, type 2 with key code 5 gives
	 * "transkey_input_sym_5".
	 */
	static String[] KEY_PRE_STRING = { "transkey_input_eng_",
			"transkey_input_l_eng_", "transkey_input_sym_",
			"transkey_input_l_sym_", "transkey_input_sym_" };

	private FrameLayout keypadContainer;
	private KeypadView curKeyPad;
	/**
	 * Used when ckKeypadType is 0: one keypad per type, created on first use and then kept in the
	 * container, with only the current one visible.
	 */
	private KeypadView normalKeypad[];
	ITransKeyActionListener listener;

	TransKeyViewData transKeyViewData;

	TransKeyCipher transKeyCipher;
	Context context;

	/**
	 * Restores a view from saved state, as used by copyFromData.
	 */
	TransKeyView(Context context, TransKeyCipher transKeyCipher,
			TransKeyViewData transKeyViewData) throws Exception {
		super(context);

		init(transKeyCipher, transKeyViewData);
	}

	public TransKeyView(Context context, TransKeyCipher transKeyCipher,
			int ckKeypadType, int inputType, String label, int maxLength)
			throws Exception {
		super(context);
		init(transKeyCipher, ckKeypadType, inputType, label, maxLength);
	}

	/**
	 * The data must be a TransKeyViewData, otherwise the cast throws ClassCastException.
	 */
	public static TransKeyView copyFromData(Context context,
			TransKeyCipher transKeyCipher, Serializable transKeyData)
			throws Exception {
		return new TransKeyView(context, transKeyCipher,
				(TransKeyViewData) transKeyData);

	}

	/**
	 * Starts from empty state on keypad 0 with no entered data.
	 */
	private void init(TransKeyCipher transKeyCipher, int ckKeypadType,
			int inputType, String label, int iMaxLength) throws Exception {
		TransKeyViewData transKeyViewData = new TransKeyViewData();
		transKeyViewData.ckKeypadType = ckKeypadType;
		transKeyViewData.inputType = inputType;
		transKeyViewData.label = label;
		transKeyViewData.curKeypadIndex = 0;
		transKeyViewData.maxLength = iMaxLength;
		init(transKeyCipher, transKeyViewData);
	}

	/**
	 * Layouts, ids and drawables are looked up by name in the app package at runtime, so those
	 * resources must exist there.
	 */
	private void init(TransKeyCipher transKeyCipher,
			TransKeyViewData transKeyViewData) throws Exception {
		int resourceID;

		this.transKeyViewData = transKeyViewData;
		this.transKeyCipher = transKeyCipher;
		context = getContext();

		resources = getResources();
		String packageName = context.getPackageName();

		resourceID = resources.getIdentifier("transkey_bg", "drawable",
				packageName);
		setBackgroundResource(resourceID);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// layoutInflater
		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			if (this.transKeyViewData.inputType == 1) {
				resourceID = resources.getIdentifier("transkey_main_v15p",
						"layout", packageName);
			} else {
				resourceID = resources.getIdentifier("transkey_main_v15",
						"layout", packageName);
			}
		} else {

			resourceID = resources.getIdentifier("transkey_main", "layout",
					packageName);
		}
		View transKeyMainView = layoutInflater.inflate(resourceID, null);
		addView(transKeyMainView);

		// layout
		resourceID = resources.getIdentifier("keypadContainer", "id",
				packageName);
		keypadContainer = (FrameLayout) findViewById(resourceID);
		normalKeypad = new KeypadView[4];

		// Mode 0 offers the four switchable keypads; any other mode shows a single number keypad.
		if (this.transKeyViewData.ckKeypadType == 0) {
			showKeypad(this.transKeyViewData.curKeypadIndex);
		} else {

			// A null table means first creation; otherwise the saved table is passed back so a
			// rebuilt keypad matches the earlier one, and the keypad's table is then stored for
			// the next rebuild.
			if (this.transKeyViewData.transStringTable[0] == null) {
				curKeyPad = new KeypadView(context, KeypadView.KEYPAD_TYPE_NUMBER, 2);
			} else {
				curKeyPad = new KeypadView(context, KeypadView.KEYPAD_TYPE_NUMBER, 2,
						this.transKeyViewData.transStringTable[0]);
			}
			curKeyPad.setKeypadActionListener(this);
			this.transKeyViewData.transStringTable[0] = curKeyPad.transStringTable;
			keypadContainer.addView(curKeyPad);

		}

		// label
		resourceID = resources.getIdentifier("label", "id", packageName);
		TextView tv = (TextView) findViewById(resourceID);
		tv.setText(this.transKeyViewData.label);

		// Button
		resourceID = resources.getIdentifier("done", "id", packageName);

		ImageButton button = (ImageButton) findViewById(resourceID);
		button.setOnClickListener(this);

		// entry
		resourceID = resources.getIdentifier("entry", "id", packageName);
		editText = (EditText) findViewById(resourceID);

		resourceID = resources.getIdentifier("keylayout", "id", packageName);
		imageKeyContainer = (LinearLayout) findViewById(resourceID);

		resourceID = resources.getIdentifier("keyscroll", "id", packageName);
		keyscrollView = (HorizontalScrollView) findViewById(resourceID);

		// Restored state that already holds input is redrawn: image modes decrypt each block, and
		// the other modes show the placeholders.
		if (this.transKeyViewData.dummyValues.length() > 0) {
			// input types 0, 2 and 3 show key images instead of text
			if (this.transKeyViewData.inputType == 0
					|| this.transKeyViewData.inputType == 2
					|| this.transKeyViewData.inputType == 3) {
				addImage();
			} else {
				editText.setText(this.transKeyViewData.dummyValues);
			}
		}
	}

	/**
	 * Types 0 and 1 share table slot 0, and types 2 and 3 share slot 1. Types 1 and 3 take the
	 * slot filled by 0 or 2, which handleShift reaches first.
	 */
	private void showKeypad(int keyType) {
		if (keyType == 0) {

			if (normalKeypad[0] == null) {
				if (this.transKeyViewData.transStringTable[0] == null) {
					normalKeypad[0] = new KeypadView(
							context, 0, 4);
				} else {
					normalKeypad[0] = new KeypadView(
							context, 0, 4,
							this.transKeyViewData.transStringTable[0]);
				}
				normalKeypad[0]
						.setKeypadActionListener(this);
				this.transKeyViewData.transStringTable[0] = normalKeypad[0].transStringTable;
				keypadContainer
						.addView(normalKeypad[0]);
			}
		} else if (keyType == 1) {
			if (normalKeypad[1] == null) {
				normalKeypad[1] = new KeypadView(
						context, 1, 4,
						this.transKeyViewData.transStringTable[0]);
				normalKeypad[1]
						.setKeypadActionListener(this);
				keypadContainer
						.addView(normalKeypad[1]);
			}
		} else if (keyType == 2) {
			if (normalKeypad[2] == null) {
				if (this.transKeyViewData.transStringTable[1] == null) {
					normalKeypad[2] = new KeypadView(
							context, 2, 4);
				} else {
					normalKeypad[2] = new KeypadView(
							context, 2, 4,
							this.transKeyViewData.transStringTable[1]);
				}
				normalKeypad[2]
						.setKeypadActionListener(this);
				this.transKeyViewData.transStringTable[1] = normalKeypad[2].transStringTable;
				keypadContainer
						.addView(normalKeypad[2]);
			}
		} else if (keyType == 3) {
			if (normalKeypad[3] == null) {
				normalKeypad[3] = new KeypadView(
						context, 3, 4,
						this.transKeyViewData.transStringTable[1]);
				normalKeypad[3]
						.setKeypadActionListener(this);
				keypadContainer
						.addView(normalKeypad[3]);
			}
		} else {
			// Unknown types leave the current keypad unchanged.
			return;
		}

		if (curKeyPad != null) {
			curKeyPad.setVisibility(View.INVISIBLE);
		}

		curKeyPad = normalKeypad[keyType];
		curKeyPad.setVisibility(View.VISIBLE);
		// Saved so that a view rebuilt from this data reopens the same keypad.
		this.transKeyViewData.curKeypadIndex = curKeyPad.keyPadType;

	}

	private static final SecureRandom DUMMY_RANDOM = new SecureRandom();

	/**
	 * nextInt(93) yields 0–92, so adding 33 gives codes 33–125, from '!' to '}'; the placeholder
	 * does not depend on the key pressed.
	 */
	private char createDummy(int code) {
		return (char) (DUMMY_RANDOM.nextInt(93) + 33);
	}

	/**
	 * Registers the specified listener.
	 * 
	 * @param iTransKeyListener
	 *            The listener to register.
	 */
	public void setTransKeyListener(ITransKeyActionListener iTransKeyListener) {
		listener = iTransKeyListener;
	}

	/**
	 * Handle the key press
	 * 
	 * @param key
	 */
	@Override
	public void onKey(Key key) {

		if (key.keyCode == KeypadView.KEY_CODE_DELETE) {
			handleBackspace();
		} else if (key.keyCode == KeypadView.KEY_CODE_SHIFT) {
			handleShift();
		} else if (key.keyCode == KeypadView.KEY_CODE_CLOSE) {
			handleClose(null);
		} else if (key.keyCode == KeypadView.KEY_CODE_CHANGE) {
			// The change key always lands on the unshifted keypad of the other group: letters (0,
			// 1) go to 2, and symbols (2, 3) go to 0.
			if (curKeyPad.keyPadType == 0
					|| curKeyPad.keyPadType == 1) {
				showKeypad(2);
			} else if (curKeyPad.keyPadType == 2
					|| curKeyPad.keyPadType == 3) {
				showKeypad(0);
			}
		} else {
			handleCharacter(key);
		}
	}

	private void handleShift() {
		// Shift only works in mode 0, where it toggles 0 with 1 and 2 with 3.
		if (this.transKeyViewData.ckKeypadType == 0) {
			if (curKeyPad.keyPadType == 0) {
				showKeypad(1);
			} else if (curKeyPad.keyPadType == 1) {
				showKeypad(0);
			} else if (curKeyPad.keyPadType == 2) {
				showKeypad(3);
			} else if (curKeyPad.keyPadType == 3) {
				showKeypad(2);
			}
		}
	}

	private void setScroll() {
		keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}

	/**
	 * Removes the last shown image or character, then the last cipher block and the last
	 * placeholder, so that cipherData, realDataLength and dummyValues stay in step.
	 */
	private void handleBackspace() {
		if (transKeyViewData.inputType == 0
				|| transKeyViewData.inputType == 2
				|| transKeyViewData.inputType == 3) {
			int childCount = imageKeyContainer.getChildCount();
			if (childCount > 0) {
				imageKeyContainer.removeViewAt(childCount - 1);
				setScroll();
			}

		} else {
			Editable editable = editText.getText();
			int charCount = editable.length();
			if (charCount > 0) {
				editable.delete(charCount - 1, charCount);
			}
		}

		// An empty placeholder string means nothing is stored, so there is nothing to trim.
		if (this.transKeyViewData.dummyValues.length() > 0) {
			byte[] tmpBuf = null;
			try {
				// With three blocks, the first 32 bytes are kept and the length drops to 2; with
				// one block, everything is cleared.
				if (this.transKeyViewData.realDataLength > 1) {
					tmpBuf = new byte[16
							* (this.transKeyViewData.realDataLength - 1)];
					System.arraycopy(this.transKeyViewData.cipherData, 0,
							tmpBuf, 0,
							16 * (this.transKeyViewData.realDataLength - 1));
					this.transKeyViewData.cipherData = tmpBuf;
					this.transKeyViewData.realDataLength--;
				} else {
					this.transKeyViewData.cipherData = null;
					this.transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}

			this.transKeyViewData.dummyValues = this.transKeyViewData.dummyValues
					.substring(0, this.transKeyViewData.dummyValues.length() - 1);
		}

	}

	/**
	 * Redraws stored input: byte 0 minus 1 picks the prefix and byte 1 minus 1 is the key code, so
	 * the decrypted bytes {3, 6} give "transkey_input_sym_5".
	 */
	private void addImage() throws Exception {
		byte[] decryptData;

		int resourceID;
		byte[] cipherBlock = new byte[16];
		if (this.transKeyViewData.realDataLength > 0) {
			for (int i = 0; i < this.transKeyViewData.realDataLength; i++) {
				System.arraycopy(this.transKeyViewData.cipherData, i * 16,
						cipherBlock, 0, 16);
				decryptData = transKeyCipher.decryptData(cipherBlock, 16);
				String str = KEY_PRE_STRING[decryptData[0] - 1]
						+ (decryptData[1] - 1);
				// Masked as when typed: type 3 masks every key, type 2 all but the last one.
				if (this.transKeyViewData.inputType == 3
						|| (this.transKeyViewData.inputType == 2
								&& i < this.transKeyViewData.realDataLength - 1))
					str = "transkey_input_l_sym_7";

				resourceID = resources.getIdentifier(str, "drawable",
						context.getPackageName());
				Drawable tmpDrawable = resources.getDrawable(resourceID);

				// Scrolling after layout keeps the newest key image in view.
				TextView tv = new TextView(getContext()) {
					@Override
					protected void onSizeChanged(int w, int h, int oldw, int oldh) {
						super.onSizeChanged(w, h, oldw, oldh);
						setScroll();
					}
				};

				// On API level 3 or lower, each image gets a top margin of 7.
				if (Integer.parseInt(android.os.Build.VERSION.SDK) <= 3) {

					LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					paramsButton.topMargin = 7;
					tv.setLayoutParams(paramsButton);
				}
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundDrawable(tmpDrawable);
				imageKeyContainer.addView(tv);
			}
		}
	}

	/**
	 * In modes 2 and 3, the previous image is swapped for the mask before the new key is added, so
	 * mode 2 shows only the latest key unmasked, while mode 3 masks the new key as well.
	 */
	private void addImage(Key key) {
		if (this.transKeyViewData.inputType == 2
				|| this.transKeyViewData.inputType == 3) {
			int childCount = imageKeyContainer.getChildCount();
			if (childCount > 0) {
				imageKeyContainer.removeViewAt(childCount - 1);

				int maskResourceID = resources.getIdentifier(
						"transkey_input_l_sym_7", "drawable", getContext()
								.getPackageName());
				Drawable maskDrawable = resources.getDrawable(maskResourceID);

				TextView tvPassword = new TextView(getContext()) {
					@Override
					protected void onSizeChanged(int w, int h, int oldw, int oldh) {
						super.onSizeChanged(w, h, oldw, oldh);
						setScroll();
					}
				};
				if (Integer.parseInt(android.os.Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					paramsButton.topMargin = 7;
					tvPassword.setLayoutParams(paramsButton);
				}
				tvPassword.setGravity(Gravity.CENTER);
				tvPassword.setBackgroundDrawable(maskDrawable);
				imageKeyContainer.addView(tvPassword);
			}
		}
		// Built the same way as the names addImage() rebuilds from decrypted blocks.
		int resourceID = resources.getIdentifier(
				KEY_PRE_STRING[curKeyPad.keyPadType] + key.keyCode,
				"drawable", getContext().getPackageName());

		Drawable tmpDrawable = resources.getDrawable(resourceID);
		if (this.transKeyViewData.inputType == 3) {
			resourceID = resources.getIdentifier("transkey_input_l_sym_7",
					"drawable", getContext().getPackageName());
			tmpDrawable = resources.getDrawable(resourceID);
		}

		TextView tv = new TextView(getContext()) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				setScroll();
			}
		};
		if (Integer.parseInt(android.os.Build.VERSION.SDK) <= 3) {
			LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsButton.topMargin = 7;
			tv.setLayoutParams(paramsButton);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundDrawable(tmpDrawable);
		imageKeyContainer.addView(tv);

	}

	/**
	 * Shows the placeholder string rather than the typed characters.
	 */
	private void addText(Key key) {
		editText.setText(this.transKeyViewData.dummyValues);
	}

	private void handleCharacter(Key key) {
		// Negative key codes are ignored, and input stops once realDataLength reaches maxLength.
		if (key.keyCode >= 0) {

			if (this.transKeyViewData.maxLength > this.transKeyViewData.realDataLength) {
				// Backspace and redraw step through cipherData in 16-byte units, so encryptData is
				// expected to return 16 bytes for this 16-byte input.
				byte[] tmpKeyValue = new byte[16];
				// random filler after the two bytes read back, so the same key never gives the
				// same block
				new SecureRandom().nextBytes(tmpKeyValue);
				// one-based keypad type and key code
				tmpKeyValue[0] = (byte) (curKeyPad.keyPadType + 1);
				tmpKeyValue[1] = (byte) (key.keyCode + 1);

				try {
					byte[] tmpCipher = transKeyCipher.encryptData(tmpKeyValue,
							16);
					if (this.transKeyViewData.realDataLength > 0) {
						// With two stored blocks, a 48-byte buffer receives the old 32 bytes
						// followed by the new block.
						byte[] tmpBuf = new byte[16 * (this.transKeyViewData.realDataLength + 1)];

						System.arraycopy(this.transKeyViewData.cipherData, 0,
								tmpBuf, 0,
								this.transKeyViewData.cipherData.length);
						System.arraycopy(tmpCipher, 0, tmpBuf,
								this.transKeyViewData.cipherData.length,
								(tmpCipher.length));
						this.transKeyViewData.cipherData = tmpBuf;
					} else {
						this.transKeyViewData.cipherData = tmpCipher;
					}

					this.transKeyViewData.realDataLength++;
				} catch (Exception e) {
					handleClose(e.getMessage());
					e.printStackTrace();
					return;
				}

				// Appended only after encryption succeeds, so placeholder count equals block
				// count.
				char dummy = createDummy(key.keyCode);
				this.transKeyViewData.dummyValues = this.transKeyViewData.dummyValues
						+ dummy;

				if (this.transKeyViewData.inputType == 0
						|| this.transKeyViewData.inputType == 2
						|| this.transKeyViewData.inputType == 3) {
					addImage(key);

				} else {
					addText(key);
				}
			}
		}
	}

	/**
	 * A null or empty message adds no error extras; the close key passes null. With no entered
	 * data, the cipher data and placeholders are sent as empty strings.
	 */
	private void handleClose(String errorMsg) {
		if (listener != null) {
			Intent returnData = new Intent();
			if (errorMsg != null && errorMsg.length() > 0) {
				returnData.putExtra("ck_error", 0);
				returnData.putExtra("ck_errorMessage", errorMsg);
			}

			// The placeholder string grows and shrinks together with cipherData, so its length
			// tells whether any blocks exist.
			if (this.transKeyViewData.dummyValues.length() > 0) {
				returnData.putExtra("ck_cipherData",
						TransKeyCipher.asHexString(this.transKeyViewData.cipherData));
				returnData.putExtra("ck_dummyData",
						this.transKeyViewData.dummyValues);
				returnData.putExtra("ck_secureKey",
						transKeyCipher.getSecureKey());
			} else {
				returnData.putExtra("ck_cipherData", "");
				returnData.putExtra("ck_secureKey",
						transKeyCipher.getSecureKey());
				returnData.putExtra("ck_dummyData", "");
			}

			listener.done(returnData);
		}
	}

	/**
	 * This method is called when our Done button is clicked
	 * 
	 * @param v
	 *            View that was clicked
	 */
	@Override
	public void onClick(View v) {
		// Sends the same result as handleClose without error extras; without a listener the click
		// has no effect.
		if (listener != null) {
			Intent returnData = new Intent();

			if (this.transKeyViewData.dummyValues.length() > 0) {
				returnData.putExtra("ck_cipherData",
						TransKeyCipher.asHexString(this.transKeyViewData.cipherData));
				returnData.putExtra("ck_dummyData",
						this.transKeyViewData.dummyValues);
				returnData.putExtra("ck_secureKey",
						transKeyCipher.getSecureKey());
			} else {
				returnData.putExtra("ck_cipherData", "");
				returnData.putExtra("ck_secureKey",
						transKeyCipher.getSecureKey());
				returnData.putExtra("ck_dummyData", "");
			}

			listener.done(returnData);
		}
	}
}
