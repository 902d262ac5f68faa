/*
 * Shows a four-function calculator as a dialog pinned to the bottom of the screen and passes the
 * final figure back to the fragment that opened it. The display's text holds the operand being
 * typed. A single click listener handles every key, keeping a pending left operand, operator and
 * right operand in fields. Three flags record whether an operation is pending, whether an operator
 * was the last key, and whether "=" was the last key. An operator key first runs the pending
 * operation, so input is worked strictly left to right with no precedence: 2 + 3 * 4 gives 20.
 * Each result is capped and formatted as a string by getCalculate.
 */
package com.tw.drarolio.sugi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ManualInputCalculatorFragment extends DialogFragment {
    /**
     * Display; its text is the operand being typed, and getCalculate parses it with Double.valueOf
     * when an operation runs, so a form such as "12." is read as 12.
     */
    private TextView bar;
    private Button btn1,btn2,btn3,btn4,btn5;
    private Button btn6,btn7,btn8,btn9,btn0,btn10;
    private Button btnPlus,btnSub,btnMul,btnDiv,btnEqu,btnAbout,btnC,btnOK;
    /**
     * True while an operator is pending, meaning mFirstNumber and mCalcType are set and waiting
     * for a right operand; cleared by "=" and by C.
     */
    private boolean contiOper=false;
    /**
     * True right after "=", so the next digit or backspace starts a fresh calculation instead of
     * editing the shown result.
     */
    private boolean mIsFinish=false;
    /**
     * True right after an operator key: the display still shows the left operand, so the next
     * digit replaces it and a second operator key only swaps mCalcType.
     */
    private boolean mIsContinue=false;
    private String mCalcType="";
    /**
     * Left operand; it can start empty because it is parsed only while contiOper is set, and the
     * branch that sets contiOper copies the display into it first.
     */
    private String mFirstNumber="";
    /**
     * Right operand, kept after each calculation; it starts as "0" so that "=" pressed straight
     * after an operator has a value: 5 + = gives 5 + 0 = 5.
     */
    private String mSecondNumber="0";
    /**
     * Up to nine fraction digits, with trailing zeros dropped: 1.50 formats as "1.5" and 2.0 as
     * "2". The point is ".", whatever the device's locale, so that Double.valueOf reads it back.
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#.#########", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title feature must be requested before the dialog's content view is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);    //选择是否显示Title
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        View v = inflater.inflate(R.layout.fragment_calculator, container, false);
		findView(v);
        return v;
    }

    /**
     * Looks up the display and all nineteen keys and gives every key the same listener, which
     * tells them apart by view id.
     */
    private void findView(View v) {
        bar = (TextView) v.findViewById(R.id.tv);

        btn1 = (Button) v.findViewById(R.id.button1);
        btn2 = (Button) v.findViewById(R.id.button2);
        btn3 = (Button) v.findViewById(R.id.button3);
        btn4 = (Button) v.findViewById(R.id.button4);
        btn5 = (Button) v.findViewById(R.id.button5);
        btn6 = (Button) v.findViewById(R.id.button6);
        btn7 = (Button) v.findViewById(R.id.button7);
        btn8 = (Button) v.findViewById(R.id.button8);
        btn9 = (Button) v.findViewById(R.id.button9);
        btn0 = (Button) v.findViewById(R.id.button0);
        btn10 = (Button) v.findViewById(R.id.button10);

        btnPlus = (Button) v.findViewById(R.id.buttonPlus);
        btnSub = (Button) v.findViewById(R.id.buttonSubtract);
        btnMul = (Button) v.findViewById(R.id.buttonMul);
        btnDiv = (Button) v.findViewById(R.id.buttonDiv);
        btnEqu = (Button) v.findViewById(R.id.buttonEqu);
        btnAbout = (Button) v.findViewById(R.id.buttonAbout);
        btnC = (Button) v.findViewById(R.id.buttonC);
        btnOK = (Button) v.findViewById(R.id.button_ok);
        btn1.setOnClickListener(bltisener);
        btn2.setOnClickListener(bltisener);
        btn3.setOnClickListener(bltisener);
        btn4.setOnClickListener(bltisener);
        btn5.setOnClickListener(bltisener);

        btn6.setOnClickListener(bltisener);
        btn7.setOnClickListener(bltisener);
        btn8.setOnClickListener(bltisener);
        btn9.setOnClickListener(bltisener);
        btn0.setOnClickListener(bltisener);
        btn10.setOnClickListener(bltisener);

        btnPlus.setOnClickListener(bltisener);
        btnSub.setOnClickListener(bltisener);
        btnMul.setOnClickListener(bltisener);
        btnDiv.setOnClickListener(bltisener);
        btnEqu.setOnClickListener(bltisener);
        btnAbout.setOnClickListener(bltisener);
        btnC.setOnClickListener(bltisener);
        btnOK.setOnClickListener(bltisener);
    }

    /**
     * Single handler for every key; ids not listed in the switch (button0 to button9) fall to
     * default, which types the button's own label.
     */
    private View.OnClickListener bltisener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { //選定按鈕後執行程式
            switch (v.getId()) {
                case R.id.button_ok:
                {
                    // The extras are put on the hosting activity's own Intent, which is then
                    // passed to the target fragment with result code 0.
                    Intent intent = getActivity().getIntent();
                    Bundle bundle = new Bundle();
                    // A typed right operand is evaluated before sending: 2 + 3 then OK sends "5",
                    // while 2 + then OK sends "2".
                    if(contiOper&&!mIsContinue){
                        bar.setText(getCalculate(mFirstNumber, bar.getText().toString(), mCalcType));
                        setPrintNumber();
                    }
                    bundle.putString("FromCalculator", bar.getText().toString());
                    intent.putExtras(bundle);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                    dismiss();
                    break;
                }

                case R.id.buttonAbout://Point
                        // A point right after an operator or "=" starts a new number, as a digit does.
                        if(mIsContinue || mIsFinish) { bar.setText("0"); mIsContinue = false; mIsFinish = false; }
                        // A second point is ignored: "1.5" stays "1.5", while "12" becomes "12.".
                        if(bar.getText().toString().indexOf(".") == -1) {
                            bar.setText(bar.getText().toString() + ".");
                        }
                    break;
                case R.id.buttonEqu://=
                    // Does nothing unless an operator is pending, so pressing "=" again leaves the
                    // result alone.
                    if(contiOper) {
                        // With no right operand typed since the operator, the stored one is
                        // reused: 2 + 3 * = computes 5 * 3 = 15, because "*" stored 3 and left 5
                        // as the left operand.
                        if(!mIsContinue)
                            mSecondNumber = bar.getText().toString();
                        bar.setText(getCalculate(mFirstNumber, mSecondNumber, mCalcType));
                        setPrintNumber();
                        // The result becomes the left operand so a following operator continues
                        // from it, while mIsFinish makes a following digit start over.
                        mFirstNumber = bar.getText().toString();
                        contiOper = false;
                        mIsContinue = false;
                        mIsFinish = true;
                    }
                    break;
                case R.id.buttonDiv://除  /
                    mIsFinish = false;
                    // With an operation pending and a right operand typed, that operation runs
                    // first and its result becomes the left operand: 2 + 3 / shows 5. Pressed
                    // right after another operator, only the operator changes: 2 + / divides.
                    if (contiOper) {
                        if(!mCalcType.equals("") && !mIsContinue) {
                            mSecondNumber = bar.getText().toString();
                            bar.setText(getCalculate(mFirstNumber, mSecondNumber, mCalcType));
                            setPrintNumber();
                            mFirstNumber = bar.getText().toString();
                            contiOper = true;
                            mIsContinue = true;
                        }
                    } else {
                        contiOper = true;
                        mIsContinue = true;
                        mFirstNumber = bar.getText().toString();
                    }
                    mCalcType = "/";
                    break;
                case R.id.buttonMul://乘  *
                    mIsFinish = false;
                    // Same chaining as division: 6 - 2 * shows 4 and then waits to multiply it.
                    if (contiOper) {
                        if(!mCalcType.equals("") && !mIsContinue) {
                            mSecondNumber = bar.getText().toString();
                            bar.setText(getCalculate(mFirstNumber, mSecondNumber, mCalcType));
                            setPrintNumber();
                            mFirstNumber = bar.getText().toString();
                            contiOper = true;
                            mIsContinue = true;
                        }
                    } else {
                        contiOper = true;
                        mIsContinue = true;
                        mFirstNumber = bar.getText().toString();
                    }
                    mCalcType = "*";
                    break;
                case R.id.buttonSubtract://減 -
                    mIsFinish = false;
                    // Same chaining: 8 / 2 - shows 4 and then waits to subtract from it.
                    if (contiOper) {
                        if(!mCalcType.equals("") && !mIsContinue) {
                            mSecondNumber = bar.getText().toString();
                            bar.setText(getCalculate(mFirstNumber, mSecondNumber, mCalcType));
                            setPrintNumber();
                            mFirstNumber = bar.getText().toString();
                            mIsContinue = true;
                        }
                    } else {
                        contiOper = true;
                        mIsContinue = true;
                        mFirstNumber = bar.getText().toString();
                    }
                    mCalcType = "-";
                    break;
                case R.id.buttonPlus://加 +
                    mIsFinish = false;
                    // Same chaining: 1 + 2 + 3 = shows 3 after the second "+" and 6 after "=".
                    if (contiOper) {
                        if(!mCalcType.equals("") && !mIsContinue) {
                            mSecondNumber = bar.getText().toString();
                            bar.setText(getCalculate(mFirstNumber, mSecondNumber, mCalcType));
                            setPrintNumber();
                            mFirstNumber = bar.getText().toString();
                            mIsContinue = true;
                        }
                    } else {
                        contiOper = true;
                        mIsContinue = true;
                        mFirstNumber = bar.getText().toString();
                    }
                    mCalcType = "+";
                    break;

                // Returns the display and every piece of pending state to the field defaults.
                case R.id.buttonC:
                    bar.setText("0");
                    mIsContinue = false;
                    mIsFinish = false;
                    contiOper = false;
                    mFirstNumber = "";
                    mSecondNumber = "0";
                    mCalcType = "";
                    break;
                // Removes the last character; after "=" it first clears all state, so the shown
                // result is dropped and the display ends as "0".
                case R.id.button10:
                    if(mIsFinish) {
                        bar.setText("0");
                        mIsContinue = false;
                        mIsFinish = false;
                        contiOper = false;
                        mFirstNumber = "";
                        mSecondNumber = "0";
                        mCalcType = "";
                    }
                    // A single character becomes "0" rather than an empty display.
                    if(bar.getText().toString().length() == 1) {
                        bar.setText("0");
                    } else if (bar.getText().toString().length() == 2) {
                        // A lone negative digit such as "-5" becomes "0" instead of "-".
                        if(bar.getText().toString().charAt(0) == '-') {
                            bar.setText("0");
                        } else {
                            bar.setText(bar.getText().toString().substring(0, bar.getText().toString().length() - 1));
                        }
                    } else if (bar.getText().toString().length() == 4) {
                        // "-1.5" loses both the digit and the point, giving "-1" rather than
                        // "-1."; any other four-character text loses one character, so "12.5"
                        // becomes "12.".
                        if (bar.getText().toString().substring(0, 1).equals("-") && bar.getText().toString().substring(bar.getText().toString().length() - 2, bar.getText().toString().length() - 1).equals(".")) {
                            bar.setText(bar.getText().toString().substring(0, bar.getText().toString().length() - 2));
                        } else {
                            bar.setText(bar.getText().toString().substring(0, bar.getText().toString().length() - 1));
                            setPrintNumber();
                        }
                    } else {
                        // Length 3, or 5 and more: if the second-to-last character is a point,
                        // both it and the last digit go, so "1.5" becomes "1"; otherwise one
                        // character goes and setPrintNumber trims a trailing ".0", so "12.05"
                        // becomes "12".
                        String txtLastTwoW = bar.getText().toString().substring(bar.getText().toString().length() - 2, bar.getText().toString().length() - 1);
                        String txtLastW = bar.getText().toString().substring(0, bar.getText().toString().length() - 2);
                        if (txtLastTwoW.equals(".")) {
                            bar.setText(txtLastW);
                        } else {
                            bar.setText(bar.getText().toString().substring(0, bar.getText().toString().length() - 1));
                            setPrintNumber();
                        }
                    }
                    break;
                default://數字01234...
                    // After "=" a digit starts a new calculation: pending state resets and the
                    // digit replaces the shown result.
                    if (mIsFinish) {
                        mIsContinue = false;
                        mIsFinish = false;
                        mFirstNumber = "";
                        mSecondNumber = "0";
                        mCalcType = "";
                        bar.setText(((Button) v).getText().toString());
                    } else {
                        // Replace rather than append when the display is "0", which avoids a
                        // leading zero such as "05". Replace also when an operator was just
                        // pressed, because the left operand is already saved in mFirstNumber.
                        if (bar.getText().toString().equals("0") || mIsContinue) {
                            bar.setText("");
                            bar.setText(((Button) v).getText().toString());
                            mIsFinish = false;
                            mIsContinue = false;
                        } else {
                            bar.setText(bar.getText().toString() + ((Button) v).getText().toString());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Parses both operands with Double.valueOf, applies mCalcType, caps the result with
     * checkMaxNumber and formats it; any other type leaves the default "0.0". Example: "7" and "2"
     * with "/" give "3.5", and "999999999" + "1" gives "999999999".
     */
    private String getCalculate(String mFirstNumber, String mSecondNumber, String mCalcType) {
        String dReturn = "0.0";
        switch (mCalcType) {
            case "+": {
                dReturn = mDecimalFormat.format(checkMaxNumber(Double.valueOf(mFirstNumber) + Double.valueOf(mSecondNumber)));
                break;
            }
            case "-": {
                dReturn = mDecimalFormat.format(checkMaxNumber(Double.valueOf(mFirstNumber) - Double.valueOf(mSecondNumber)));
                break;
            }
            case "*": {
                dReturn = mDecimalFormat.format(checkMaxNumber(Double.valueOf(mFirstNumber) * Double.valueOf(mSecondNumber)));
                break;
            }
            case "/": {
                // A divisor equal to zero (such as "0" or "0."), or any divisor containing "-",
                // skips the division and leaves "0.0", which setPrintNumber shows as "0".
                if (Double.valueOf(mSecondNumber) != 0 && mSecondNumber.indexOf("-") == -1) {
                    dReturn = mDecimalFormat.format(checkMaxNumber(Double.valueOf(mFirstNumber) / Double.valueOf(mSecondNumber)));
                }
                break;
            }
        }
        return dReturn;
    }
    /**
     * Caps results above 999999999 at that value; anything at or below it, negatives included,
     * passes through unchanged, so 1e9 becomes 999999999 while -5e9 stays as it is.
     */
    private Double checkMaxNumber(double CalcNumber) {
        double dReturn = CalcNumber;
        if(CalcNumber > 999999999) {
            dReturn = 999999999;
        }
        return dReturn;
    }

    /**
     * Drops a trailing ".0" unless the text is exactly "0", so a display of "12.0" becomes "12".
     */
    private void setPrintNumber() {
        if(!bar.getText().toString().equals("0") && bar.getText().toString().endsWith(".0") ) {
            bar.setText(bar.getText().toString().substring(0, bar.getText().toString().length() - 2));
        }
    }
}
