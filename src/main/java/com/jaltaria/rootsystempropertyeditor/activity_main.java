package com.jaltaria.rootsystempropertyeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Lists system properties read through a root shell as key/value rows and lets one selected row's
 * value be edited with setprop.
 */
public class activity_main extends Activity {

    TableLayout tableLayout;
    /**
     * Row currently highlighted, or null when none is. The edit button does nothing while this is
     * null.
     */
    View selectedRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // verifies root availability
        if (!root.verify()){
            // Without root only the alert layout is shown, and no table or listeners are set up.
            setContentView(R.layout.alert);
        }else {
            setContentView(R.layout.activity_main);

            //gets the table view
            tableLayout = findViewById(R.id.tableLayout);
            addProperties(root.getprop());

            //sets search button listener
            findViewById(R.id.search).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //get search string
                    String searchString = ((EditText)findViewById(R.id.searchText)).getText().toString();
                    // An empty search lists every property instead of piping getprop through grep
                    // with an empty pattern.
                    if (searchString.equals(""))
                        addProperties(root.getprop());
                    else
                        addProperties(root.getprop(searchString));

                    //hide the soft keyboard after adding properties to the table layout
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only after the table has been rebuilt.
                    imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.searchText)).getWindowToken(), 0);

                }
            });

            // sets edit button click listener
            findViewById(R.id.edit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    //only edit when a row is selected
                    if (selectedRow!=null){

                        // get the popup view
                        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_edit, null);

                        // creates a new popup window
                        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // lets the popup take focus so its text field can receive input
                        popupWindow.setFocusable(true);

                        // show this popup at the center of the main vie of the activity
                        popupWindow.showAtLocation((View) findViewById(R.id.mainView), Gravity.CENTER, 0, 0);

                        // initialize the edittext field with current value
                        ((EditText)popupView.findViewById(R.id.editText)).setText(((TextView)selectedRow.findViewById(R.id.value)).getText().toString());

                        popupView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });

                        popupView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String newValue = ((EditText)popupView.findViewById(R.id.editText)).getText().toString();

                                // update value on screen
                                ((TextView)selectedRow.findViewById(R.id.value)).setText(newValue);
                                // Key and value are quoted separately, so spaces or quotes in
                                // either still reach setprop as exactly two arguments. The row
                                // text is updated first and is not read back from the system.
                                root.executeCommand("setprop "+root.shellQuote(((TextView)selectedRow.findViewById(R.id.key)).getText().toString())+" "+ root.shellQuote(newValue));

                                popupWindow.dismiss();
                            }
                        });
                    }
                }
            });

            //sets refresh button click listener
            findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //reset search parameter and add all the values
                    ((EditText)findViewById(R.id.searchText)).setText("");
                    // The search box is cleared so the full list matches what the search field
                    // shows.
                    addProperties(root.getprop());
                }
            });

            // Keeps the keyboard from opening on start, because the search field would otherwise
            // take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            AdView mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    //to add all the properties in the list to the table
    public void addProperties(List<String> props){
        //remove all the rows in the list, and the selection with them
        tableLayout.removeAllViews();
        selectedRow = null;

        //for each property generates new view and set the key and value to this
        for (int i=0;i<props.size();i++){
            // Lines have the form "[key]: [value]". For "[ro.x]: [a]b]" the key is "ro.x" and the
            // value is "a]b". The value starts 4 characters after the "]: [" separator and ends at
            // the last ']', so a ']' inside the value is kept.
            String prop = props.get(i);
            // Blank lines from the shell output are skipped rather than parsed.
            if (prop.equals(""))
                continue;
            String key = prop.substring(1,prop.indexOf("]: ["));
            String value = prop.substring(prop.indexOf("]: [")+4,prop.lastIndexOf(']'));
            final View v = getLayoutInflater().inflate(R.layout.segment_property, null);
            ((TextView)v.findViewById(R.id.key)).setText(key);
            ((TextView)v.findViewById(R.id.value)).setText(value);

            // sets click listener to each of the item so that they can be selected
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the highlighted row again deselects it. Otherwise the previous row
                    // is reset, so at most one row is highlighted at a time.
                    if (selectedRow==v){
                        v.setBackgroundColor(Color.WHITE);
                        selectedRow = null;
                    }else {
                        if (selectedRow!=null)
                            selectedRow.setBackgroundColor(Color.WHITE);
                        v.setBackgroundColor(Color.parseColor("#0099CC"));
                        selectedRow = v;
                    }
                }
            });
            tableLayout.addView(v);
        }
    }


}
