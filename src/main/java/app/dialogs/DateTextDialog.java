/*
 * Lets the user edit two lists of text rows and a date in a bottom sheet, then sends the edited
 * rows back as JSON. The JSON passed to newInstance is read in onViewCreated, and setupRecyclers
 * calls loadItems. loadItems fills the group rows from the top-level "data" array and the title
 * rows from "_myTextData_Title.data", keeping a copy of each as defaults. Each list is shown
 * through a ZigAdapter that receives the live list and this fragment. The done button calls
 * sendEditedData, which rebuilds the JSON with defaults in place of empty rows, sends it with
 * UnityPlayer.UnitySendMessage and closes the sheet.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.particle.ZigAdapter;

public class DateTextDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {


    public RecyclerView titleRecycler;
    public RecyclerView groupRecycler;

    public EditText dateInput;
    public ImageView infoDateIcon, infoMessageIcon;
    /**
     * Assigned in setupListeners after the date field's click handler; that handler reads this
     * field only when clicked, so the listener is in place by the time the picker opens.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Created in setupRecyclers with the current date; the picker opens on it and onDateSet writes
     * the chosen day back into it.
     */
    public Calendar calendar;
    public View rootView;
    /**
     * Rows as edited. groupDefaults and titleDefaults, filled in loadItems, keep the loaded values
     * at the same indexes, which toJsonData and injectTitleJson use for rows left empty.
     */
    public ArrayList<String> groupItems;
    public ArrayList<String> titleItems;
    public ArrayList<String> groupDefaults;
    public ArrayList<String> titleDefaults;

    public TextView doneButton;
    public TextView clearButton;
    /**
     * Raw JSON from the "json" argument; when no arguments were set it stays null and loadItems
     * loads nothing.
     */
    public String jsonData;
    /**
     * Set in onAttach and used for the layout managers, the alert dialogs and the date picker.
     */
    public Context context;
    /**
     * The most recent info alert, kept so its OK button can dismiss it.
     */
    public AlertDialog dialog;


    /**
     * Creates the four lists empty; loadItems appends to them rather than replacing them.
     */
    public DateTextDialog() {
        groupItems = new ArrayList<String>();
        groupDefaults = new ArrayList<String>();
        titleItems = new ArrayList<String>();
        titleDefaults = new ArrayList<String>();
    }

    /**
     * The payload is stored in the arguments under "json", which onViewCreated reads back into jsonData.
     */
    public static DateTextDialog newInstance(String jsonString) {
        Bundle args = new Bundle();
        args.putString("json", jsonString);
        DateTextDialog tdf = new DateTextDialog();
        tdf.setArguments(args);
        return tdf;
    }


    /**
     * Reads the top-level "data" array as strings, so {"data":["A","B"]} gives [A, B]. Null input,
     * text that does not parse or a missing "data" array gives null, while an empty array gives an
     * empty list.
     */
    public ArrayList<String> parseItems(String jsonString) {
        ArrayList<String> items = new ArrayList<String>();
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                    String data = jsonArray.getString(n);
                    items.add(data);
                }
                return items;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
        } else
            return null;
    }


    // Empty rows fall back to the original text.
    public String toJsonData(ArrayList<String> rows) {
        JSONObject json = new JSONObject();
        JSONArray array;
        String data;
        try {
            array = new JSONArray();
            // A null or empty list still yields {"data":[]}.
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int n = 0; n < rows.size(); n++) {
                        // Row n falls back to groupDefaults at the same index, so rows must line
                        // up with the loaded list. For example, rows ["", "Hi"] with defaults
                        // ["A", "B"] give {"data":["A","Hi"]}.
                        if (rows.get(n).equals("")) {
                            data = groupDefaults.get(n);
                        } else data = rows.get(n);
                        array.put(data);
                    }
                }
            }
            json.put("data", array);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException is caught, so callers then receive an empty string.
        return "";

    }

    /**
     * Parses baseJson, normally the output of toJsonData, and adds the title rows under
     * "_myTextData_Title" as {"data":[...]}, using titleDefaults for empty rows. For base
     * {"data":["A"]}, rows [""] and defaults ["T"], the result holds "data":["A"] and
     * "_myTextData_Title":{"data":["T"]}. If baseJson does not parse, "" is returned.
     */
    public String injectTitleJson(ArrayList<String> rows, String baseJson) {
        JSONObject baseJsonObject;
        String data;
        try {
            baseJsonObject = new JSONObject(baseJson);
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int n = 0; n < rows.size(); n++) {
                        if (rows.get(n).equals("")) {
                            data = titleDefaults.get(n);
                        } else data = rows.get(n);
                        array.put(data);
                    }
                }
            }
            json.put("data", array);
            baseJsonObject.put("_myTextData_Title", json);
            return baseJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Parses jsonData twice, once for group rows and once for title rows. Each result is appended
     * to its rows list, then those rows are copied into the matching defaults list. Without
     * "_myTextData_Title", parseTitleItems returns null and the title lists stay empty while the
     * group rows still load. An empty group array hides tvParticleText. Any exception is printed
     * and loading stops where it failed.
     */
    public void loadItems() {
        ArrayList<String> listOfGroups;
        ArrayList<String> listof_title;
        try {
            if (jsonData != null) {
                Logger.debug("DDD",""+jsonData);
                listOfGroups = parseItems(jsonData);
                listof_title = parseTitleItems(jsonData);

                if (listOfGroups != null && groupItems != null && groupDefaults != null) {
                    groupItems.addAll(listOfGroups);
                    groupDefaults.addAll(groupItems);
                    if (groupItems.size() == 0)
                        rootView.findViewById(R.id.tvParticleText).setVisibility(View.GONE);

                }
                if (listof_title != null && titleItems != null && titleDefaults != null) {
                    titleItems.addAll(listof_title);
                    titleDefaults.addAll(titleItems);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run after bindViews because it uses the recycler fields. It loads the lists before the
     * adapters are built, so each adapter starts with the parsed rows. Both lists use a vertical
     * LinearLayoutManager and the same spacing dimension.
     */
    public void setupRecyclers() {
        // Starts at the current date; the date field's text changes only once a date is picked.
        calendar = Calendar.getInstance();
        loadItems();
        groupRecycler.setLayoutManager(new LinearLayoutManager(context));

        int spacing = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        groupRecycler.addItemDecoration(new ItemSpacingDecoration(spacing));
        ZigAdapter groupAdapter = new ZigAdapter(groupItems, context, DateTextDialog.this);
        groupRecycler.setAdapter(groupAdapter);

        titleRecycler.setLayoutManager(new LinearLayoutManager(context));
        int titleSpacing = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        titleRecycler.addItemDecoration(new ItemSpacingDecoration(titleSpacing));
        ZigAdapter titleAdapter = new ZigAdapter(titleItems, context, DateTextDialog.this);
        titleRecycler.setAdapter(titleAdapter);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because bindViews, loadItems, focusNextRow and setupListeners look
        // views up through it.
        rootView = inflater.inflate(R.layout.dynamic_field_activity, container, false);

        return rootView;
    }


    /**
     * Both branches give each item the given number of pixels on its left and right; every item
     * also gets that spacing below and no top inset.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = spacing;

            if (position % 2 == 0) {
                outRect.right = spacing;
                outRect.left = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }

        }
    }


    /**
     * Formats as two-digit day, hyphen and full US-English month name, so 5 March becomes
     * "05-March"; the year is not shown.
     */
    public final void updateDateText() {
        SimpleDateFormat d = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(d.format(calendar.getTime()));
    }

    /**
     * Builds a new alert on each call and stores it in the dialog field; the OK handler dismisses
     * whatever that field holds when it is clicked.
     */
    public void showInfoMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MyApplication.getInstance().clickCount++;
                DateTextDialog.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Closes the sheet whenever the host pauses, so edits not yet sent with the done button are
     * dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops touches outside the sheet from closing it; the back key is handled by the listener
        // below instead.
        setCancelable(false);
        if (getDialog()!=null){
            // Returning true consumes the back key, so it only runs the handler's dismiss() call.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        // The arguments must be read before setupRecyclers, because loadItems parses jsonData.
        if (getArguments()!=null){
            jsonData = getArguments().getString("json");
        }
        // bindViews comes first since the other two steps use the view fields it sets.
        bindViews();
        setupRecyclers();
        setupListeners();

    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Does nothing when groupItems is null. The group rows become the base JSON and the title rows
     * are merged in. The result goes to SettingController's EditedTextData and is also stored in
     * MyApplication.coverPath before the sheet closes. If anything throws, the exception is
     * printed and the sheet stays open.
     */
    public void sendEditedData() {
        try {
            if (groupItems != null) {

                String uploadJson = toJsonData(groupItems);
                if (titleItems != null) {
                    uploadJson = injectTitleJson(titleItems, uploadJson);
                }


                UnityPlayer.UnitySendMessage("SettingController", "EditedTextData", uploadJson);
                MyApplication.coverPath=uploadJson;

                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves focus from the row at position to the edit field of the row at position + 1, for
     * example from row 0 to row 1.
     */
    public void focusNextRow(int position) {

        // When no view is found for the next position, such as after the last row, focus is left
        // unchanged.
        // Both lists call this; the next row is taken from the list whose row has the focus.
        View focused = rootView.findFocus();
        RecyclerView list = focused != null && titleRecycler.findContainingItemView(focused) != null ? titleRecycler : groupRecycler;
        // findViewByPosition returns only rows that are currently laid out, so a next row scrolled
        // off screen also counts as not found.
        View nextView = list.getLayoutManager().findViewByPosition(position + 1);
        if (nextView != null) {
            EditText nextInput = nextView.findViewById(R.id.et_row_single);
            nextInput.requestFocus();
        }

    }


    /**
     * Must run after bindViews. Every handler here increments MyApplication's clickCount, and the
     * clear button and the heading both close the sheet without sending anything.
     */
    public void setupListeners() {

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The picker opens on the date held in calendar and reports back through
                // dateSetListener.
                new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month arrives zero-based from DatePicker, which matches Calendar.MONTH, so
                // it is stored unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText();

            }
        };

        infoDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                showInfoMessage("This date will appear in  video.");
            }
        });
        infoMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                showInfoMessage("This messages will appear in video.");
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                sendEditedData();

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();


            }
        });

        rootView.findViewById(R.id.tvHeading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Looks the views up in rootView, so onCreateView must have run; each ID must exist in
     * dynamic_field_activity.
     */
    public void bindViews() {
        groupRecycler = rootView.findViewById(R.id.rv_edit_group);
        titleRecycler = rootView.findViewById(R.id.rv_edit_title);
        dateInput = rootView.findViewById(R.id.et_date_input);
        infoDateIcon = rootView.findViewById(R.id.iv_info_date);
        infoMessageIcon = rootView.findViewById(R.id.iv_info_message);
        clearButton = rootView.findViewById(R.id.tvClear);
        doneButton = rootView.findViewById(R.id.tvDone);
    }

    /**
     * Works like parseItems but reads the array at "_myTextData_Title" then "data". It returns
     * null when that object or array is missing, for example for {"data":["A"]}.
     */
    public ArrayList<String> parseTitleItems(String jsonString) {
        ArrayList<String> items = new ArrayList<String>();
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONObject jsontitle = json.getJSONObject("_myTextData_Title");
                JSONArray jsonArray = jsontitle.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                   String data=jsonArray.getString(n);
                   items.add(data);
                   }
                return items;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
        } else
            return null;
    }



}
