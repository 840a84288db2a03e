/*
 * Runs a working calculator and, on a long press of its vault icon, opens PassLockActivity,
 * passing on any media or document lists it was started with. onCreate registers a screen on/off
 * receiver (released in onDestroy), may hand straight off to PassLockActivity, applies night mode,
 * wires the keys to onClick and shows a one-time hint. onClick keeps the typed expression twice,
 * as the display text and as ans, and records in operatorPositions where each operator falls.
 * Equals walks those positions and evaluates strictly left to right, with no operator precedence.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.receiver.ScreenReceiver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class CalculatorActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Mirrors the display text. Equals parses this string rather than the TextView, so every case
     * that changes the display also sets ans to the same text.
     */
    private String ans = "";
    TextView textView;
    /**
     * Each entry is the index of the last character before an operator, so the operator sits at
     * entry+1 and the next operand begins at entry+2. Typing 12+3 records 1 for the '+'.
     */
    ArrayList<Integer> operatorPositions = new ArrayList<>();
    /**
     * Set by the first square-root press and cleared by the second, so the root is taken only on
     * every second press.
     */
    boolean ok = false;
    /**
     * getMedia, selectedMedia and docList are read from the launching intent in onCreate and are
     * only forwarded on long press. The two lists stay null when their extras are absent.
     */
    boolean getMedia;
    ArrayList<String> selectedMedia = new ArrayList<>();
    ImageView appVault;
    ArrayList<String> docList = new ArrayList<>();
    /**
     * Cleared when onCreate hands off to PassLockActivity, so a finishing activity neither shows
     * the hint nor marks it as seen.
     */
    boolean openLanneLix=true;
    ScreenReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gives the status bar a white background with dark icons before any content is set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // A new receiver is registered each time onCreate runs, and it is given this activity;
        // onDestroy unregisters it.
        receiver = new ScreenReceiver(this);
        registerReceiver(receiver, filter);
        // The flag defaults to true, so the calculator is skipped and PassLockActivity opens
        // unless the flag was stored as false. Setting openLanneLix to false keeps the hint
        // below from showing. The rest of onCreate still runs after finish().
        if(Pref.getBooleanValue(getApplicationContext(),"appVault_flag",true)){
            startActivity(new Intent(getApplicationContext(),PassLockActivity.class));
            openLanneLix=false;
            finish();
        }
        // Night mode is chosen before super.onCreate so this activity is built with the matching
        // theme.
        if (InitApplication.isDarkModeEnabled()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        textView = findViewById(R.id.textView1);
        appVault=findViewById(R.id.app_vault);
        findViewById(R.id.buttonClearText).setOnClickListener(this);
        findViewById(R.id.buttonDelete).setOnClickListener(this);
        findViewById(R.id.buttonPercentage).setOnClickListener(this);
        findViewById(R.id.buttonDivide).setOnClickListener(this);
        findViewById(R.id.buttonAdd).setOnClickListener(this);
        findViewById(R.id.buttonSubtraction).setOnClickListener(this);
        findViewById(R.id.buttonMultiply).setOnClickListener(this);
        findViewById(R.id.buttonEqual).setOnClickListener(this);
        findViewById(R.id.buttonSquare).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);
        findViewById(R.id.buttonPoint).setOnClickListener(this);
        findViewById(R.id.buttonZero).setOnClickListener(this);
        // getMedia defaults to false, which sends a long press to a plain PassLockActivity launch
        // with no extras.
        getMedia=getIntent().getBooleanExtra("getMedia",false);
        selectedMedia=getIntent().getStringArrayListExtra("selectedMedia");
        docList = getIntent().getStringArrayListExtra("docList");
        appVault.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // selectedMedia is forwarded when it holds items; otherwise docList is forwarded,
                // even if it is null. Every branch then finishes, which removes the calculator
                // from the back stack.
                if(getMedia){
                    if(selectedMedia !=null && selectedMedia.size() > 0){
                        startActivity(new Intent(getApplicationContext(),PassLockActivity.class).putExtra("getMedia", true).putExtra("selectedMedia",selectedMedia));
                    }else {
                        startActivity(new Intent(getApplicationContext(),PassLockActivity.class).putExtra("getMedia", true).putExtra("docList", docList));
                    }

                }else {
                    startActivity(new Intent(getApplicationContext(),PassLockActivity.class));
                }
                finish();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        if (openLanneLix) {
            // The hint appears at most once, because the stored flag is set to false right after
            // show().
            if (Pref.getBooleanValue(getApplicationContext(),"open_lanneLix_hint",true)) {
                new GuideView.Builder(this)
                        .setTitle("")
                        .setContentText("Click Long press to open Gallery Vault")
                        .setTargetView(appVault)
                        .setContentTextSize(12)
                        .setTitleTextSize(1)
                        .setIndicatorHeight(5)
                        .setIndicatorWidthSize(5)
                        .setDismissType(DismissType.outside)
                        .build()
                        .show();
                Pref.setBooleanValue(getApplicationContext(), "open_lanneLix_hint", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonZero:
                // Digits need no password and are always appended, so a leading zero or any number
                // of digits is accepted.
                ans += "0";
                textView.setText(textView.getText() + "0");
                break;
            case R.id.button1:
                ans += "1";
                textView.setText(textView.getText() + "1");
                break;
            case R.id.button2:
                ans += "2";
                textView.setText(textView.getText() + "2");
                break;
            case R.id.button3:
                ans += "3";
                textView.setText(textView.getText() + "3");
                break;
            case R.id.button4:
                ans += "4";
                textView.setText(textView.getText() + "4");
                break;
            case R.id.button5:
                ans += "5";
                textView.setText(textView.getText() + "5");
                break;
            case R.id.button6:
                ans += "6";
                textView.setText(textView.getText() + "6");
                break;
            case R.id.button7:
                ans += "7";
                textView.setText(textView.getText() + "7");
                break;
            case R.id.button8:
                ans += "8";
                textView.setText(textView.getText() + "8");
                break;
            case R.id.button9:
                ans += "9";
                textView.setText(textView.getText() + "9");
                break;
            case R.id.buttonPoint:
                // While no vault password is stored, the point, the operators and square root only
                // show an error toast, so only digits, clear, delete and Equals take effect.
                if(Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("")){
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    if (!textView.getText().toString().isEmpty()) {
                        String temp = textView.getText().toString();
                        char tempCha = temp.charAt(temp.length() - 1);
                        // No point is added after an operator, nor to an operand that already has
                        // one. Each operator case below repeats the first check, so two symbols
                        // never sit side by side, and an operator is never the first character.
                        String operand = temp.substring(operatorPositions.isEmpty() ? 0 : operatorPositions.get(operatorPositions.size() - 1) + 2);
                        if (tempCha == '+' || tempCha == '-' || tempCha == '%'
                                || tempCha == '*' || tempCha == '/' || operand.contains(".")) {
                        } else {
                            ans += ".";
                            textView.setText(textView.getText() + ".");
                        }
                    }
                }
                break;
            case R.id.buttonAdd:
                if(Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("")){
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    if (!textView.getText().toString().isEmpty()) {
                        String temp = textView.getText().toString();
                        char tempCha = temp.charAt(temp.length() - 1);
                        // An operator is refused right after another operator or a point, so
                        // pressing '+' after "3." does nothing.
                        if (tempCha == '+' || tempCha == '-' || tempCha == '%'
                                || tempCha == '*' || tempCha == '/' || tempCha == '.') {
                        } else {
                            // The recorded index is that of the last digit before the new
                            // operator: with "45" on the display it is 1, and '+' lands at index
                            // 2.
                            operatorPositions.add(temp.length() - 1);
                            ans += "+";
                            textView.setText(textView.getText() + "+");
                        }
                    }
                }
                break;
            case R.id.buttonSubtraction:
                if(Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("")){
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    if (!textView.getText().toString().isEmpty()) {
                        String temp = textView.getText().toString();
                        char tempCha = temp.charAt(temp.length() - 1);
                        if (tempCha == '+' || tempCha == '-' || tempCha == '%'
                                || tempCha == '*' || tempCha == '/' || tempCha == '.') {
                        } else {
                            operatorPositions.add(temp.length() - 1);
                            ans += "-";
                            textView.setText(textView.getText() + "-");
                        }
                    }
                }
                break;
            case R.id.buttonDivide:
                if( Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("") ){
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    if (!textView.getText().toString().isEmpty()) {
                        String temp = textView.getText().toString();
                        char tempCha = temp.charAt(temp.length() - 1);
                        if (tempCha == '+' || tempCha == '-' || tempCha == '%'
                                || tempCha == '*' || tempCha == '/' || tempCha == '.') {
                        } else {
                            operatorPositions.add(temp.length() - 1);
                            ans += "/";
                            textView.setText(textView.getText() + "/");
                        }
                    }
                }
                break;
            case R.id.buttonMultiply:
                if(Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    if (!textView.getText().toString().isEmpty()) {
                        String temp = textView.getText().toString();
                        char tempCha = temp.charAt(temp.length() - 1);
                        if (tempCha == '+' || tempCha == '-' || tempCha == '%'
                                || tempCha == '*' || tempCha == '/' || tempCha == '.') {
                        } else {
                            operatorPositions.add(temp.length() - 1);
                            ans += "*";
                            textView.setText(textView.getText() + "*");
                        }
                    }
                }
                break;
            case R.id.buttonPercentage:
                if(Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    if (!textView.getText().toString().isEmpty()) {
                        String temp = textView.getText().toString();
                        char tempCha = temp.charAt(temp.length() - 1);
                        if (tempCha == '+' || tempCha == '-' || tempCha == '%'
                                || tempCha == '*' || tempCha == '/' || tempCha == '.') {
                        } else {
                            // '%' is recorded like the other operators, and Equals applies it as a
                            // binary operator between two operands.
                            operatorPositions.add(temp.length() - 1);
                            ans += "%";
                            textView.setText(textView.getText() + "%");
                        }
                    }
                }
                break;
            case R.id.buttonClearText:
                // Clearing resets both copies of the expression and the operator positions
                // together, so the next input starts a new expression.
                ans = "";
                textView.setText("");
                operatorPositions.clear();
                break;
            case R.id.buttonSquare:
                if(Pref.getStringValue(getApplicationContext(),"vaultPassword","").equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.cal_character_error), Toast.LENGTH_SHORT).show();
                }else {
                    // Square root takes two presses. The first press, on a non-empty display, only
                    // shows the hint and arms ok. The second press parses the whole display as a
                    // number and replaces it with its root; a display that is no number is
                    // refused as Equals refuses it.
                    if (ok) {
                        ok = false;
                        try {
                            // Double.valueOf throws NumberFormatException on any text that still
                            // holds an operator, such as "9+7". The text "16" becomes "4.0", in
                            // the form Double.toString gives it.
                            Double s = Double.valueOf(textView.getText().toString());
                            s = Math.sqrt(s);
                            ans = Double.toString(s);
                            textView.setText(ans);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "Invalid", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On an empty display the first press does nothing and ok stays false.
                        if (!textView.getText().toString().isEmpty()) {
                            Toast.makeText(this, "Please first click on ' = ' then press ' √ ' ", Toast.LENGTH_SHORT).show();
                            ok = true;
                        }
                    }
                }
                break;
            case R.id.buttonDelete:
                if (!textView.getText().toString().isEmpty()) {
                    String result = "";
                    String temp = textView.getText().toString();
                    // The loop copies every character except the last, so "12+" becomes "12".
                    for (int i = 0; i < temp.length() - 1; i++) {
                        result += temp.charAt(i);
                    }
                    // A removed operator also drops its recorded position.
                    if (!operatorPositions.isEmpty() && operatorPositions.get(operatorPositions.size() - 1) == temp.length() - 2) {
                        operatorPositions.remove(operatorPositions.size() - 1);
                    }
                    // ans is set to the shortened text so that Equals sees the same expression as
                    // the display.
                    ans=result;
                    textView.setText(result);
                }
                break;
            case R.id.buttonEqual:
                if (!textView.getText().toString().isEmpty()) {
                    // The last character of ans is checked, so an expression that ends in an
                    // operator or a point is refused before any parsing. A display of digits only
                    // gets one position, the loop never runs, and "12" evaluates to 12.
                    char c = ans.charAt(ans.length() - 1);
                    if (c == '+' || c == '-' || c == '%' || c == '*'
                            || c == '/' || c == '.') {
                        Toast.makeText(getApplicationContext(), "Invalid", Toast.LENGTH_SHORT).show();
                    } else {
                        // The index of the last character is appended, and '=' is added after it,
                        // so the final operand gets an end marker like the others: for "12+3" the
                        // positions [1] become [1, 3].
                        operatorPositions.add(ans.length() - 1);
                        String temp = ans + "=";
                        if (temp.length() > 0) {
                            // The first operand runs from index 0 up to and including the first
                            // recorded position.
                            double result = Double.parseDouble(temp.substring(0, operatorPositions.get(0) + 1));
                            // Each step takes the operator at position i+1 and the operand between
                            // positions i and i+1. For "12+3*2" the positions are [1,3,5]: the
                            // result starts at 12, '+' with 3 gives 15, and '*' with 2 gives 30.
                            for (int i = 0; i < operatorPositions.size() - 1; i++) {
                                double operand = Double.parseDouble(temp.substring(operatorPositions.get(i) + 2, operatorPositions.get(i + 1) + 1));
                                if (temp.charAt(operatorPositions.get(i) + 1) == '+') {
                                    result += operand;
                                } else if (temp.charAt(operatorPositions.get(i) + 1) == '-') {
                                    result -= operand;
                                } else if (temp.charAt(operatorPositions.get(i) + 1) == '/') {
                                    result /= operand;
                                } else if (temp.charAt(operatorPositions.get(i) + 1) == '*') {
                                    result *= operand;
                                } else if (temp.charAt(operatorPositions.get(i) + 1) == '%') {
                                    // '%' multiplies by the operand and then divides by 10000, so
                                    // 50%20 gives 50*20/10000 = 0.1.
                                    result *= operand;
                                    result /= 10000;
                                }
                            }

                            // The pattern keeps up to ten decimal places, so 1/50 is shown as
                            // "0.02", always with a '.' so that the text parses again whatever the
                            // language. A zero result is shown as an empty display, and ans is set
                            // to match so the next input starts fresh; so is a division by zero,
                            // after an "Invalid" toast.
                            String out = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US)).format(result);
                            // The positions are cleared so that operators typed after the shown
                            // result are recorded from that result's own indices.
                            operatorPositions.clear();
                            if (Double.isInfinite(result) || Double.isNaN(result)) {
                                Toast.makeText(getApplicationContext(), "Invalid", Toast.LENGTH_SHORT).show();
                                out = "";
                            }
                            if (out.equals("0")) {
                                out = "";
                            }
                            textView.setText(out);
                            ans = out;
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. That registration runs on every path, including
        // the early handoff, so there is always a receiver to release.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
