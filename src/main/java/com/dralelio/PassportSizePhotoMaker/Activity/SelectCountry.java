/*
 * Lets the user pick a photo type (passport, visa or custom size), then a country or typed
 * dimensions, then an image source. The image then goes through a tilt step and a square crop
 * before it is handed, with a target size in pixels, to the image selection screen. The type
 * buttons set selectedType and typeSelected. A country pick goes through applyCountrySize, and a
 * custom entry goes through the text watchers, checkWidth, checkHeight and the OK button; these
 * set targetWidth, targetHeight and sizeSelected. validateSelection opens the photo source panel
 * only when both flags are set, and onActivityResult chains request codes 20 or 10, then 7, then
 * the crop code, writing each intermediate bitmap to one shared temp file through saveTempBitmap.
 * A native banner is loaded when a network is available, and an interstitial may be shown before
 * the custom type is applied.
 */
package com.dralelio.PassportSizePhotoMaker.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dralelio.PassportSizePhotoMaker.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lal.adhish.gifprogressbar.GifView;

import androidx.appcompat.app.AlertDialog;
import unnamed.BaseActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.CountryItem;

/**
 * The lint suppression applies to the whole class, so it covers every member and every call below,
 * not one statement.
 */
@SuppressLint("WrongConstant")
public class SelectCountry extends BaseActivity {
    public ImageView passportButton;
    public ImageView visaButton;
    public ImageView customSizeButton;
    public RadioButton visaRadio;
    public RadioButton passportRadio;
    public RadioButton customRadio;
    public RecyclerView recyclerView;
    public RelativeLayout dialogLayout;
    public ImageButton countryButton;
    public AutoCompleteTextView countrySearch;
    /**
     * Adapter position of the last tapped row. It is used as an index into countries, so it only
     * names the right country while the rows are in countries order.
     */
    public int selectedPosition;
    /**
     * Holds "passport", "visa" or "custom_size", set by the radio buttons, the image buttons and
     * applyCustomType. It stays null until one of them runs. showCountryList, applyCountrySize,
     * the row click, validateSelection and onBackPressed all branch on it.
     */
    public String selectedType;
    public RelativeLayout countryLayout;
    /**
     * Rows shown by CategoryAdapter. onCreate seeds it with a single Australia row, and
     * showCountryList replaces it with one row per entry of countries, in the same order.
     */
    public ArrayList<CountryItem> countryItems = new ArrayList<CountryItem>();
    public LinearLayout spinLayout;
    public TextView countryText;
    public TextView doneText;
    public RelativeLayout recyclerRoot;
    /**
     * Spinner entries. Their positions 0 to 3 are what selectedIndex holds and what
     * showCountryList maps to hint texts, so reordering this array changes which hint goes with
     * which unit.
     */
    public String[] units = {"mm", "cm", "inch", "pixel"};
    /**
     * Current unit name, set only by unitListener. checkWidth and checkHeight switch on it, so a
     * unit has to be selected before either of them runs.
     */
    public String unit;
    public Button cancelButton, okButton;
    public TextView hintText;
    public RelativeLayout customDimenLayout;
    public EditText widthInput, heightInput;
    public Spinner unitSpinner;
    /**
     * Spinner position of the unit; 0 matches "mm", the first entry of units.
     */
    public int selectedIndex = 0;
    /**
     * Last values parsed from the two inputs. Clearing a field with setText("") leaves them
     * unchanged, because the text watchers return early on empty text. showCountryList resets both
     * to 0 when the dimension panel opens.
     */
    public float widthValue, heightValue;
    /**
     * Output size in pixels. A country pick overwrites it, and a custom entry overwrites it as
     * well, converted from its unit.
     */
    public float targetWidth = 30.0F, targetHeight = 40.0F;
    public CountryItem currentCountry;
    /**
     * Set true by OK when a custom entry is accepted, and false by Cancel or by an OK that is
     * refused.
     */
    public boolean customDialogOpen = false;
    /**
     * Pixels per inch, used for every inch value. For example, 2 inch gives 2 * 96 = 192 px and
     * 1.5 inch gives 144 px.
     */
    public float dpi = 96;
    /**
     * Pixels per millimetre. It equals 96 / 25.4, so millimetre and inch results agree: 50.8 mm
     * gives about 192 px, like 2 inch. pixelsPerCM is ten times this value, so 3.5 cm gives 132.28
     * px, like 35 mm.
     */
    public float pixelsPerMM = 3.7795277F;
    public float pixelsPerCM = 37.795277F;
    /**
     * Next opens the photo source panel only when both flags are true. typeSelected is only ever
     * set true together with selectedType. sizeSelected is set by a matched country or an accepted
     * custom entry. It is cleared by an unmatched country, by Cancel, or by Back while the custom
     * type is chosen.
     */
    public boolean sizeSelected = false, typeSelected = false;
    /**
     * Display strings sent to Imageselection: the name, the width number, and the height with its
     * unit. The unit is attached only to the height string, for example "35" and "45 mm".
     */
    public String countryOfCountry, widthOfCountry, heightOfCountry;
    public CategoryAdapter categoryAdapter;
    /**
     * Country name from the row list or the autocomplete. applyCountrySize switches on it, so it
     * has to match a case label exactly, spacing and capitals included.
     */
    public String selectedCountry;
    /**
     * Entries are shown in both the row list and the autocomplete. Names with no case in
     * applyCountrySize (for example Egypt or Laos) have no listed size: they leave the size unset.
     */
    public String[] countries = {"Afghanistan", "Africa", "Albania", "Angola", "Argentina", "Australia", "Austria", "Bahamas",
            "Bahrain", "Bangladesh", "Belarus", "Belgium", "Bhutan", "Bolivia", "Brazil", "Bulgaria", "Burundi",
            "Cambodia", "Cameroon", "Canada", "Chile", "China", "Colombia", "Congo", "Croatia", "Cuba", "Cyprus",
            "Denmark", "Egypt", "Ethiopia", "European Union", "Finland", "France", "Gambia", "Georgia", "Germany",
            "Ghana", "Greece", "Guatemala", "Guinea", "Guyana", "Hong Kong", "Hungary", "Iceland", "India",
            "Indonesia", "Iran", "Iraq", "Ireland", "Israel", "Italy", "Jamaica", "Japan", "Jordan", "Kazakhstan",
            "Kenya", "Kuwait", "Laos", "Lebanon", "Liberia", "Libya", "Malaysia", "Maldives", "Mauritius", "Mexico",
            "Moldova", "Monaco", "Mongolia", "Morocco", "Myanmar", "Namibia", "Nepal", "Netherlands", "New Zealand",
            "Nicaragua", "Niger", "Nigeria", "North Korea", "Norway", "Oman", "Pakistan", "Panama",
            "Papua New Guinea", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "Qatar", "Romania",
            "Russia", "Rwanda", "Saudi Arabia", "Singapore", "Slovakia", "Somalia", "South Africa",
            "South Korea", "South Sudan", "Spain", "Sri Lanka", "Sudan", "Swaziland", "Sweden", "Switzerland",
            "Syria", "Taiwan", "Tajikistan", "Tanzania", "Thailand", "Trinidad and Tobago", "Turkey", "Uganda",
            "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "Uzbekistan",
            "Vatican City", "Venezuela", "Vietnam", "Yemen", "Zambia", "Zimbabwe"};
    /**
     * Created in loadInterstitialAd and destroyed in onDestroy. The custom size button checks
     * whether it is loaded to decide whether an ad is shown first.
     */
    public InterstitialAd interstitialAd;
    /**
     * Bottom banner area. onCreate makes it visible only when isNetworkAvailable reports a
     * network.
     */
    public LinearLayout bannerLayout;
    public LinearLayout nativeAdView;
    public NativeAdLayout nativeAdContainer;
    public NativeBannerAd nativeBannerAd;

    /**
     * These static helpers let the inner adapter and the ad callbacks reach the given activity's
     * fields. Each one simply returns or forwards, with no check of context for null.
     */
    public static String[] getCountries(SelectCountry context) {
        return context.countries;
    }

    public static InterstitialAd getInterstitialAd(SelectCountry context) {
        return context.interstitialAd;
    }

    /**
     * Called from the native ad's onAdLoaded callback, so the banner views are built only once an
     * ad has arrived.
     */
    public static void displayNativeBanner(SelectCountry context, NativeBannerAd ad) {
        context.showNativeBanner(ad);
    }

    /**
     * Shows countryItems as a vertical list of names. A tap on a row's text chooses the country at
     * that position for the current passport or visa type.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView categoryText;

            public CategoryViewHolder(View item) {
                super(item);
                categoryText = item.findViewById(R.id.category_list);

                // The listener is attached once per holder, not on each bind. It therefore reads
                // the position at tap time through getAdapterPosition instead of a value captured
                // when the row was bound.
                categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both branches below use this position, the passport one through the
                        // field and the visa one by asking again, and the two values are the same.
                        // "custom_size" has no branch here, so a tap in that type does nothing.
                        outerAdapter().outerActivity().selectedPosition = getAdapterPosition();

                        switch (selectedType) {
                            case "passport":
                                // The position indexes countries, not countryItems. Once
                                // showCountryList has filled the list, row 0 therefore gives
                                // "Afghanistan".
                                selectedCountry = getCountries(SelectCountry.this)[selectedPosition];
                                applyCountrySize();
                                break;
                            case "visa":
                                selectedCountry = getCountries(SelectCountry.this)[getAdapterPosition()];
                                applyCountrySize();
                                break;
                        }

                    }
                });
            }

            /**
             * Returns the enclosing adapter, so the click code can reach the activity through
             * outerActivity.
             */
            final CategoryAdapter outerAdapter() {
                return CategoryAdapter.this;
            }
        }

        public CategoryAdapter() {
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself. Passing parent
            // still lets the row's layout parameters be resolved against the list.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_category_list, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            // Only the name is shown here. The size for that country is set by applyCountrySize
            // when the row is tapped.
            CountryItem country = countryItems.get(position);
            holder.categoryText.setText(country.getName());
        }

        @Override
        public int getItemCount() {
            return countryItems.size();
        }

        final SelectCountry outerActivity() {
            return SelectCountry.this;
        }
    }

    /**
     * Only pixel mode checks a limit here. Values above 230 are rejected and cleared, and anything
     * else becomes targetWidth directly. The mm, cm and inch cases convert the value to pixels.
     */
    public void checkWidth() {
        switch (unit) {
            case "pixel":
                if (widthValue > 230) {
                    Toast.makeText(this, "Width can't be greater than 230", Toast.LENGTH_SHORT).show();
                    // Clearing the field re-enters the width watcher with empty text, which
                    // returns at once. widthValue is reset here by hand, and targetWidth keeps
                    // whatever value it had before.
                    widthInput.setText("");
                    widthValue = 0;
                }
                else
                    targetWidth = widthValue;
                // The OK handler appends unitSuffix to the height text.
                unitSuffix = "px";
                break;
            case "mm":
                // Millimetre example: 30 mm gives 30 * 3.7795277 = 113.39 px.
                targetWidth = widthValue * pixelsPerMM;
                unitSuffix = "mm";
                break;
            case "cm":
                // Centimetre example: 3 cm gives 3 * 37.795277 = 113.39 px, the same as 30 mm,
                // since pixelsPerCM is ten times pixelsPerMM.
                targetWidth = widthValue * pixelsPerCM;
                unitSuffix = "cm";
                break;
            case "inch":
                // Inch example: 1.5 inch gives 1.5 * 96 = 144 px.
                targetWidth = widthValue * dpi;
                unitSuffix = "inch";
                break;
        }
    }

    /**
     * Mirrors checkWidth for the height. In pixel mode a value above 230 is refused with a toast,
     * the field is cleared and heightValue is reset. Otherwise the value is converted to pixels
     * with the same factors, so 2 inch gives 192 px. unitSuffix is set for the OK handler in both
     * cases.
     */
    public void checkHeight() {
        switch (unit) {
            case "pixel":
                if (heightValue>230){
                    Toast.makeText(this, "Height can't be greater than 230", Toast.LENGTH_SHORT).show();
                    heightInput.setText("");
                    heightValue=0;
                }
                else
                    targetHeight = heightValue;
                unitSuffix = "px";
                break;
            case "mm":
                targetHeight = heightValue * pixelsPerMM;
                unitSuffix = "mm";
                break;
            case "cm":
                targetHeight = heightValue * pixelsPerCM;
                unitSuffix = "cm";
                break;
            case "inch":
                targetHeight = heightValue * dpi;
                unitSuffix = "inch";
                break;
        }
    }
    /**
     * Runs when a unit is chosen and recomputes targetWidth and targetHeight from the values
     * already typed, so changing the unit needs no retyping. For example, 3 typed under cm gives
     * 113.39 px, and switching to inch turns the same 3 into 3 * 96 = 288 px.
     */
    public AdapterView.OnItemSelectedListener unitListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // i is the spinner position, which matches units because the spinner adapter is built
            // from that same array.
            unit = units[i];
            selectedIndex = i;
            switch (unit) {
                case "mm":
                    checkWidth();
                    checkHeight();
                    break;
                case "cm":
                    checkWidth();
                    checkHeight();
                    break;
                case "inch":
                    checkWidth();
                    checkHeight();
                    break;
                case "pixel":


                    checkWidth();
                    checkHeight();

                    // Only the pixel choice changes the hint here. The hints for the other units
                    // are set by showCountryList when the dimension panel opens.
                    hintText.setText("Width shouldn't be greater than 230 and \n Height shouldn't be greater than 230");
                    checkWidth();
                    checkHeight();
                    break;
            }
            checkWidth();
            checkHeight();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    /**
     * Restricts a field to a limited number of digits before and after the decimal point. The
     * limits come from precision and scale, turned into a regular expression once in the
     * constructor.
     */
    public class DecimalInputFilter implements InputFilter {
        public Pattern pattern;

        /**
         * With precision 5 and scale 1 the expression becomes [0-9]{0,4}+((\.[0-9]{0,0})?)||(\.)?.
         * It accepts up to four digits with an optional trailing point, an empty string, or a lone
         * point.
         */
        public DecimalInputFilter(int precision, int scale) {
            pattern = Pattern
                    .compile("[0-9]{0," + (precision - 1) + "}+((\\.[0-9]{0," + (scale - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The test is made on dest, the text before the edit, so one more character is still
            // accepted after the last matching state. For example, "1234" takes a fifth digit and
            // becomes "12345", and "12." takes one digit and becomes "12.5". After that, any
            // insertion is replaced by an empty string. Deletions still go through, because
            // returning "" when the source is empty inserts nothing and the deleted range is still
            // removed.
            if (!pattern.matcher(dest).matches())
                return "";
            return null;
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which would otherwise refuse the
        // feature request. The fullscreen flag hides the status bar on this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_country);

        bannerLayout = findViewById(R.id.baannnerbottom);

        // The banner area is shown only when a network is reported, and loadNativeBannerAd fills
        // it later, from its onAdLoaded callback. The interstitial below is requested whether or
        // not a network is found.
        if (isNetworkAvailable()) {
            loadNativeBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        loadInterstitialAd();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout linear = findViewById(R.id.linear);
        ImageView camera = findViewById(R.id.camera);
        ImageView gallery = findViewById(R.id.gallery);
        customRadio = findViewById(R.id.radio_customSize);
        passportRadio = findViewById(R.id.radio_passport);
        visaRadio = findViewById(R.id.radio_visa);
        hintText = findViewById(R.id.check_text);
        countryLayout = findViewById(R.id.rel2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerRoot = findViewById(R.id.recycler_root);
        TextView customSizeType = findViewById(R.id.text_customSize);
        TextView passportType = findViewById(R.id.text_passport);
        TextView visaType = findViewById(R.id.text_visa);
        spinLayout = findViewById(R.id.linear_spin);
        dialogLayout = findViewById(R.id.rel_CG);
        countryText = findViewById(R.id.select_country);
        customDimenLayout = findViewById(R.id.rel_customDimen);
        widthInput = findViewById(R.id.editText_width);
        heightInput = findViewById(R.id.editText_height);
        unitSpinner = findViewById(R.id.spinner);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);

        final ImageButton rotate = findViewById(R.id.rotate);
        final TextView text = findViewById(R.id.rotate_text);
        doneText = findViewById(R.id.done_text);
        countryButton = findViewById(R.id.spin_country);
        countrySearch = findViewById(R.id.choose);

        Bitmap sample = BitmapFactory.decodeResource(getResources(), R.drawable.crop_sample);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screen_w = metrics.widthPixels;
        int screen_h = metrics.heightPixels;

        // The adapter reads countryItems, which is filled further down and again in
        // showCountryList. Each change is followed by notifyDataSetChanged so the list redraws.
        categoryAdapter = new CategoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryAdapter);

        // The dropdown offers entries from countries that match what the user types.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countries);
        countrySearch.setAdapter(adapter);
        countrySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                hideKeyboard(SelectCountry.this);
                // The name is taken from the dropdown's own adapter, because its positions count
                // only the filtered matches and do not index countries.
                selectedCountry = (String) parent.getItemAtPosition(position);
                applyCountrySize();
            }
        });


        // The listener is attached here before the adapter is set, and again further down; the
        // second call attaches the same object.
        unitSpinner.setOnItemSelectedListener(unitListener);
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, units);

        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(unitAdapter);

        // Each radio unchecks the other two by hand, records the type, resets the country line and
        // hides spinLayout. None of them changes sizeSelected or the target size, so a size chosen
        // under an earlier type stays in force until a new pick.
        visaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customRadio.setChecked(false);
                passportRadio.setChecked(false);
                typeSelected = true;
                selectedType = "visa";
                countryText.setText("Select Country");
                spinLayout.setVisibility(View.INVISIBLE);
            }
        });

        passportRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customRadio.setChecked(false);
                visaRadio.setChecked(false);
                typeSelected = true;
                selectedType = "passport";
                countryText.setText("Select Country");
                spinLayout.setVisibility(View.INVISIBLE);
            }
        });

        customRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passportRadio.setChecked(false);
                visaRadio.setChecked(false);
                typeSelected = true;
                countryText.setText("Enter Dimensions");
                selectedType = "custom_size";
                spinLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Next only checks the flags; the photo source panel it may open leads to openCamera or
        // openGallery.
        findViewById(R.id.nextbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateSelection();
            }
        });

        // Both the country row and its arrow button open the picker for the current type, or show
        // a toast when no type is chosen yet.
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });

        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });

        // Cancel closes the dimension panel and discards the entry. Because sizeSelected goes back
        // to false, Next asks for dimensions again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDimenLayout.setVisibility(View.INVISIBLE);
                customDialogOpen = false;
                widthInput.setText("");
                heightInput.setText("");
                sizeSelected = false;
                countryText.setText("Enter Dimensions");
               hideKeyboard(SelectCountry.this);
            }
        });

        // OK accepts the entry only when both fields are non-empty and both values are at least 1.
        // After that the fields are cleared and the checks below are skipped.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!heightInput.getText().toString().equals("") && !widthInput.getText().toString().equals("")) {

                    // widthValue and heightValue come from the text watchers, which clear any
                    // value below 1. Together with the non-empty check, this decides whether the
                    // entry is accepted.
                    if (widthValue >= 1 && heightValue >= 1) {
                          sizeSelected = true;
                          customDialogOpen = true;
                          customDimenLayout.setVisibility(View.INVISIBLE);
                          // Clearing the fields does not reset widthValue and heightValue, because
                          // the watchers return early on empty text. The lines below therefore
                          // still read the typed numbers.
                          widthInput.setText("");
                          heightInput.setText("");

                          //setting country demanded size
                          countryOfCountry = "Custom Size";
                          // In the custom case the display strings carry the typed numbers. Only
                          // the height gets unitSuffix.
                          widthOfCountry = String.valueOf(widthValue);
                          heightOfCountry = String.valueOf(heightValue) + " " + unitSuffix;

                          // Example: with 3 and 4 typed under cm, countryText shows "3.0 * 4.0
                          // cm", because String.valueOf on a float keeps at least one decimal
                          // place.
                          countryText.setText(widthOfCountry + " * " + heightOfCountry);


                        hideKeyboard(SelectCountry.this);
                        return;
                    }

                }
                // This runs only when the entry was rejected or was never made.
                customDialogOpen = false;
                // The two checks run independently of each other. After the panel opens both
                // values are 0, so pressing OK with the width left empty shows both messages in
                // turn.
                if (heightInput.getText().toString().equals("") || widthInput.getText().toString().equals("")) {
                    Toast.makeText(SelectCountry.this, "Please enter all details", Toast.LENGTH_SHORT).show();
                    hideKeyboard(SelectCountry.this);
                }
                if (widthValue < 1 || heightValue < 1) {
                    Toast.makeText(SelectCountry.this, "Please enter dimension greater than or equal to 1", Toast.LENGTH_SHORT).show();
                    widthInput.setText("");
                    heightInput.setText("");

                }
                hideKeyboard(SelectCountry.this);
            }
        });

        // Until showCountryList runs, the list holds only this one Australia row.
        currentCountry = new CountryItem("Australia");
        countryItems.add(currentCountry);
        categoryAdapter.notifyDataSetChanged();
        unitSpinner.setOnItemSelectedListener(unitListener);

        // Returning false lets the touch still reach the EditText, so it gains focus and places
        // the cursor as usual.
        widthInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //remove hint, this is called when user taps
                widthInput.setHint("");
                return false;
            }
        });

        // The hint is restored only when focus leaves and the field is still empty of a hint,
        // which undoes the clearing done by the touch listener.
        widthInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    //give hint to user
                    widthInput.setHint("Width");
                }
            }
        });

        // At most five integer digits and one decimal digit can be entered, as traced in
        // DecimalInputFilter.filter.
        widthInput.setFilters(new InputFilter[]{new DecimalInputFilter(5, 1)});

        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field is skipped, so the setText("") calls below, which re-enter this
                // watcher, stop here instead of parsing an empty string.
                if (widthInput.getText().toString().equals("")) {
                    return;
                }
                // A leading point is refused outright, so a value such as ".5" is never parsed.
                if (widthInput.getText().toString().startsWith(".")) {
                    Toast.makeText(SelectCountry.this, "Please enter width greater than or equal to 1", Toast.LENGTH_SHORT).show();
                    widthInput.setText("");
                    return;
                }
                // Float.parseFloat accepts a trailing point, so "12." gives 12.0.
                widthValue = Float.parseFloat(widthInput.getText().toString());

                    // Values from 0 up to just below 1, such as "0.5", are cleared with a message.
                    // widthValue keeps the small value until the field is filled again, and the OK
                    // button then refuses it.
                    if (widthValue < 1) {
                        Toast.makeText(SelectCountry.this, "Please enter width greater than or equal to 1", Toast.LENGTH_SHORT).show();
                        widthInput.setText("");
                        return;
                    }


                // checkWidth converts the accepted value in the current unit, so targetWidth
                // follows each keystroke. Typing "3" and then "35" under mm gives 11.34 px and
                // then 132.28 px.
                checkWidth();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //remove hint, this is called when user taps
                heightInput.setHint("");
                return false;
            }
        });

        heightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    //give optional hint
                    heightInput.setHint("Height");
                }
            }
        });

        heightInput.setFilters(new InputFilter[]{new DecimalInputFilter(5, 1)});

        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same steps as the width watcher: skip empty text, refuse a leading point, refuse
            // values below 1, then convert. The accepted value goes through checkHeight, so in
            // pixel mode 231 is refused there while 230 becomes targetHeight.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (heightInput.getText().toString().equals("")) {
                    return;
                }
                if (heightInput.getText().toString().startsWith(".")) {
                    Toast.makeText(SelectCountry.this, "Please enter height greater than or equal to 1", Toast.LENGTH_SHORT).show();
                    heightInput.setText("");
                    return;
                }
                heightValue = Float.parseFloat(heightInput.getText().toString());

                if (heightValue < 1) {
                    Toast.makeText(SelectCountry.this, "Please enter height greater than or equal to 1", Toast.LENGTH_SHORT).show();
                    heightInput.setText("");
                    return;
                }
                checkHeight();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // These image buttons set the type the same way as the radios. They also swap drawables so
        // that only the chosen button shows its highlighted image.
        passportButton = findViewById(R.id.pass_bt);
        visaButton = findViewById(R.id.vis_bt);
        customSizeButton = findViewById(R.id.custo_bt);


        passportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSelected = true;
                selectedType = "passport";
                countryText.setText("Select Country");
               // Passport gets its highlighted image and the other two get their plain images;
               // applyCustomType does the reverse for the custom button.
               passportButton.setImageResource(R.drawable.passport_bt1);
                visaButton.setImageResource(R.drawable.visa_bt);
                customSizeButton.setImageResource(R.drawable.custom_bt);

            }
        });
        visaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSelected = true;
                selectedType = "visa";
                countryText.setText("Select Country");

                passportButton.setImageResource(R.drawable.passport_bt);
                visaButton.setImageResource(R.drawable.vis_bt1);
                customSizeButton.setImageResource(R.drawable.custom_bt);

            }
        });

        customSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no interstitial loaded the custom type is applied at once. Otherwise it is
                // applied when the ad is dismissed, or after the wait below if no ad can be shown.
                if (!getInterstitialAd(SelectCountry.this).isAdLoaded()) {
                    applyCustomType();
                } else {
                    showAdDialog();
                    // The runnable runs after 3000 ms, so the waiting dialog stays on screen for
                    // that time before any ad is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The ad is checked again, because its loaded state may have changed
                            // during the delay. If it is no longer loaded, or show() fails, adDialog
                            // is closed and the custom type is applied at once.
                            if (getInterstitialAd(SelectCountry.this) != null && getInterstitialAd(SelectCountry.this).isAdLoaded()) {
                                // This load call carries the listener whose dismissal callback
                                // applies the custom type. The other callbacks are left empty.
                                getInterstitialAd(SelectCountry.this).loadAd(
                                        getInterstitialAd(SelectCountry.this).buildLoadAdConfig()
                                                .withAdListener(new InterstitialAdListener() {

                                                    @Override
                                                    public void onInterstitialDismissed(Ad ad) {
                                                        applyCustomType();
                                                    }


                                                    @Override
                                                    public void onError(Ad ad, AdError adError) {

                                                    }

                                                    @Override
                                                    public void onAdLoaded(Ad ad) {

                                                    }

                                                    @Override
                                                    public void onAdClicked(Ad ad) {

                                                    }

                                                    @Override
                                                    public void onLoggingImpression(Ad ad) {

                                                    }

                                                    @Override
                                                    public void onInterstitialDisplayed(Ad ad) {

                                                    }
                                                })
                                                .build());

                                // The waiting dialog is closed before show(). When show() returns
                                // true the method ends here, and the custom type is applied later
                                // by onInterstitialDismissed.
                                adDialog.dismiss();
                                if (getInterstitialAd(SelectCountry.this).show())
                                    return;
                            }
                            adDialog.dismiss();
                            applyCustomType();
                        }
                    }, 3000);
                }
            }
        });
        // This button closes only the photo source panel and keeps the chosen type and size.
        findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialogLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Set by showAdDialog and closed by the delayed runnable of the custom size button. The dialog
     * is not cancelable, so that runnable is the only place that closes it.
     */
    public AlertDialog adDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interstitial is released with the activity. The field can be null only if
        // loadInterstitialAd never ran.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 51 is the code that openCamera and openGallery pass for the write permission. The read
        // request uses 1, which has no case here, so its result is ignored.
        switch (requestCode) {
            case 51:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File path = Environment.getExternalStorageDirectory();
                    path.canWrite();
                } else {

                    // When the permission is refused, an indefinite snackbar stays up until it is
                    // dismissed. ENABLE opens this app's details page in system settings as a new
                    // task, with no history and left out of recents, and only while this app is on
                    // top.
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", BaseTransientBottomBar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isAppInBackground(SelectCountry.this)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(intent);
                                    }

                                }
                            });

                    snackbar.setActionTextColor(Color.RED);

                    // The message view inside the snackbar is looked up by id and turned white, so
                    // it shows next to the red action text.
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                break;
        }
    }

    /**
     * Below Build.VERSION_CODES.M storage access is granted at install, so true is returned at
     * once. Otherwise a missing permission is requested and false is returned. The answer arrives
     * later in onRequestPermissionsResult, and the caller has to be invoked again once it is
     * granted.
     */
    public final boolean hasReadPermission(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /**
     * Same pattern as hasReadPermission, for write access.
     */
    public final boolean hasWritePermission(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    public void openCamera(View v) {
        // && stops at the first missing permission, so when write access is missing only that one
        // is requested in this call. The camera screen opens only when both are already granted.
        // Request code 10 is matched in onActivityResult with resultCode 1.
        if (hasWritePermission(51) && hasReadPermission(1)) {
            startActivityForResult(new Intent(SelectCountry.this, CameraActivity.class), 10);
        }

    }

    public void openGallery(View v) {
        if (hasWritePermission(51) && hasReadPermission(1)) {
            // The picked image comes back on request code 20 as data.getData() with RESULT_OK. The
            // data is set to the pictures folder path, and the type restricts the picker to
            // images.
            Intent intent = new Intent(Intent.ACTION_PICK);
            String pictureDirectoryPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath();
            intent.setDataAndType(Uri.parse(pictureDirectoryPath), "image/*");
            startActivityForResult(intent, 20);
        }

    }

    /**
     * Selects the custom size type: the country line asks for dimensions and the custom button is
     * marked.
     */
    public void applyCustomType() {
        typeSelected = true;
        selectedType = "custom_size";
        countryText.setText("Enter Dimensions");
        passportButton.setImageResource(R.drawable.passport_bt);
        visaButton.setImageResource(R.drawable.visa_bt);
        customSizeButton.setImageResource(R.drawable.custom_bt1);
    }

    /**
     * Maps the chosen country to a pixel target size and display strings. It sets sizeSelected
     * before the switch runs; a name that matches no case clears it again.
     */
    public void applyCountrySize() {
        sizeSelected = true;
        // Both branches end the same way: countryOfCountry takes the name, the list overlay
        // closes, and countryText shows name, width and height, for example "Australia(35 * 45
        // mm)".
        switch (selectedType) {
            case "passport":
                // countries whose case sets no height use 40 mm
                heightOfCountry = "40 mm";
                switch (selectedCountry) {
                    // Millimetre case example: 35 * 3.7795277 = 132.28 px wide and 45 * 3.7795277
                    // = 170.08 px high.
                    case "Afghanistan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Africa":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;


                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Albania":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Angola":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Argentina":
                        // The chained assignment gives both sides the same value: 1.5 * 96 = 144
                        // px square, shown as "1.5 * 1.5 inch".
                        targetWidth = targetHeight = dpi * 1.5f;
                        widthOfCountry = "1.5";
                        heightOfCountry = "1.5 inch";
                        break;
                    case "Australia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Austria":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Bahamas":
                        // Here the width is larger than the height: 5 cm gives 188.98 px and 4 cm
                        // gives 151.18 px, so the target is wider than it is tall.
                        targetWidth = pixelsPerCM * 5;
                        targetHeight = pixelsPerCM * 4;

                        widthOfCountry = "5";

                        heightOfCountry = "4 cm";
                        break;
                    case "Bahrain":
                        // Inch sizes with different sides: 1.5 * 96 = 144 px wide and 2.5 * 96 =
                        // 240 px high.
                        targetWidth = dpi * 1.5f;
                        targetHeight = dpi * 2.5f;
                        widthOfCountry = "1.5";

                        heightOfCountry = "2.5 inch";

                        break;
                    case "Bangladesh":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;
                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Belarus":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";

                        heightOfCountry = "50 mm";
                        break;
                    case "Belgium":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";


                        heightOfCountry = "45 mm";
                        break;
                    case "Bhutan":
                        // Width and height are swapped compared with the common 35 by 45 case:
                        // 170.08 px wide and 132.28 px high.
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;

                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "Bolivia":
                        // 2 inch square, so both sides are 192 px.
                        targetWidth = targetHeight = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Brazil":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Bulgaria":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Burundi":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Cambodia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Cameroon":
                        // A 51 mm square gives 192.76 px per side, within a pixel of the 2 inch
                        // square cases.
                        targetWidth = targetHeight = pixelsPerMM * 51;

                        widthOfCountry = "51";

                        heightOfCountry = "51 mm";
                        break;
                    case "Canada":
                        // 50 by 70 mm gives 188.98 by 264.57 px, the tallest target in this table.
                        targetWidth = pixelsPerMM * 50;
                        targetHeight = pixelsPerMM * 70;
                        widthOfCountry = "50";

                        heightOfCountry = "70 mm";
                        break;
                    case "Chile":
                        targetWidth = targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "45";

                        heightOfCountry = "45 mm";
                        break;
                    case "China":
                        // 33 by 48 mm gives 124.72 by 181.42 px.
                        targetWidth = pixelsPerMM * 33;
                        targetHeight = pixelsPerMM * 48;
                        widthOfCountry = "33";

                        heightOfCountry = "48 mm";
                        break;
                    case "Colombia":
                        targetWidth = dpi * 1.5f;
                        targetHeight = dpi * 2.5f;
                        widthOfCountry = "1.5";
                        heightOfCountry = "2.5 inch";
                        break;
                    case "Congo":
                        targetHeight = targetWidth = pixelsPerMM * 51;

                        widthOfCountry = "51";

                        heightOfCountry = "51 mm";
                        break;
                    case "Croatia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Cuba":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Cyprus":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";

                        heightOfCountry = "50 mm";
                        break;
                    case "Denmark":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Ethiopia":
                        // No height string is set here, so the "40 mm" assigned before the switch
                        // is shown, as in "Ethiopia(30 * 40 mm)". The pixels are 113.39 by 151.18.
                        targetWidth = pixelsPerMM * 30;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "30";

                        break;
                    case "European Union":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Finland":
                        // 36 by 47 mm gives 136.06 by 177.64 px.
                        targetWidth = pixelsPerMM * 36;
                        targetHeight = pixelsPerMM * 47;

                        widthOfCountry = "36";

                        heightOfCountry = "47 mm";
                        break;
                    case "France":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Gambia":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Georgia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Germany":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Ghana":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Guatemala":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Guinea":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "Guyana":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "Hong Kong":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;
                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Hungary":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Iceland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "India":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";
                        heightOfCountry = "2 inch";
                        break;
                    case "Indonesia":
                        targetWidth = targetHeight = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Iran":
                        targetWidth = pixelsPerMM * 30;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "30";

                        break;
                    case "Iraq":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Ireland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Israel":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Italy":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Jamaica":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Japan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Jordan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Kazakhstan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Kenya":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Lebanon":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Liberia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Malaysia":
                        targetWidth = pixelsPerMM * 35;
                        // 35 by 50 mm gives 132.28 by 188.98 px.
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "35";

                        heightOfCountry = "50 mm";
                        break;
                    case "Maldives":
                        targetWidth = pixelsPerMM * 35;
                        // 35 by 55 mm gives 132.28 by 207.87 px.
                        targetHeight = pixelsPerMM * 55;

                        widthOfCountry = "35";

                        heightOfCountry = "55 mm";
                        break;
                    case "Mauritius":
                        // The height string is the "40 mm" set before the switch, which agrees
                        // with the 40 mm used for targetHeight: 151.18 px.
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "35";
                        break;
                    case "Mexico":
                        // The centimetre values give the same pixels as 35 by 45 mm, 132.28 by
                        // 170.08, but the display reads "3.5 * 4.5 cm".
                        targetWidth = pixelsPerCM * 3.5f;
                        targetHeight = pixelsPerCM * 4.5f;

                        widthOfCountry = "3.5";

                        heightOfCountry = "4.5 cm";
                        break;
                    case "Moldova":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Monaco":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Morocco":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Myanmar":
                        // 60 by 40 mm gives 226.77 by 151.18 px, wider than tall. The height
                        // string falls back to "40 mm", so the display is "Myanmar(60 * 40 mm)".
                        targetWidth = pixelsPerMM * 60;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "60";

                        break;
                    case "Namibia":
                        // 37 by 52 mm gives 139.84 by 196.54 px.
                        targetWidth = pixelsPerMM * 37;
                        targetHeight = pixelsPerMM * 52;
                        widthOfCountry = "37";

                        heightOfCountry = "52 mm";
                        break;
                    case "Nepal":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";
                        heightOfCountry = "2 inch";
                        break;
                    case "Netherlands":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "New Zealand":
                        // 33 by 44 mm gives 124.72 by 166.30 px.
                        targetWidth = pixelsPerMM * 33;
                        targetHeight = pixelsPerMM * 44;

                        widthOfCountry = "33";

                        heightOfCountry = "44 mm";
                        break;
                    case "Nicaragua":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Niger":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Nigeria":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "North Korea":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Norway":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Pakistan":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Panama":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Papua New Guinea":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Paraguay":
                        // Same size as the Canada case: 188.98 by 264.57 px.
                        targetWidth = pixelsPerMM * 50;
                        targetHeight = pixelsPerMM * 70;
                        widthOfCountry = "50";

                        heightOfCountry = "70 mm";
                        break;
                    case "Peru":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Philippines":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";
                        heightOfCountry = "35 mm";
                        break;
                    case "Poland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Portugal":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Qatar":
                        // 38 by 48 mm gives 143.62 by 181.42 px.
                        targetWidth = pixelsPerMM * 38;
                        targetHeight = pixelsPerMM * 48;
                        widthOfCountry = "38";

                        heightOfCountry = "48 mm";

                        break;
                    case "Romania":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Russia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Rwanda":
                        // A 40 mm square of 151.18 px per side. The height string comes from the
                        // "40 mm" set before the switch.
                        targetWidth = targetHeight = pixelsPerMM * 40;

                        widthOfCountry = "40";

                        break;
                    case "Saudi Arabia":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Singapore":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Slovakia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "35";

                        break;
                    case "Somalia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "South Africa":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "South Korea":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "South Sudan":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Spain":
                        // 30 by 40 mm gives 113.39 by 151.18 px, shown with the fallback "40 mm"
                        // height string.
                        targetWidth = pixelsPerMM * 30;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "30";
                        break;
                    case "Sri Lanka":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Sudan":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";

                        heightOfCountry = "50 mm";
                        break;
                    case "Swaziland":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Sweden":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Switzerland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Syria":
                        // A 40 mm square like Rwanda, with the height string again taken from the
                        // fallback.
                        targetHeight = targetWidth = pixelsPerMM * 40;
                        widthOfCountry = "40";

                        break;
                    case "Taiwan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Tajikistan":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";

                        break;
                    case "Tanzania":
                        // 40 by 45 mm gives 151.18 by 170.08 px.
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "40";

                        heightOfCountry = "45 mm";

                        break;
                    case "Thailand":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Trinidad and Tobago":
                        // 31 by 41 mm gives 117.17 by 154.96 px.
                        targetWidth = pixelsPerMM * 31;
                        targetHeight = pixelsPerMM * 41;
                        widthOfCountry = "31";

                        heightOfCountry = "41 mm";
                        break;
                    case "Turkey":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Uganda":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Ukraine":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "United Arab Emirates":
                        // 45 by 35 mm, wider than tall: 170.08 by 132.28 px.
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "United Kingdom":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "United States":
                        // 2 inch square, 192 px per side, shown as "United States(2 * 2 inch)".
                        targetWidth = targetHeight = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Uruguay":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Uzbekistan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Vatican City":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Venezuela":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Yemen":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";

                        break;
                    case "Zambia":
                        // Mixed inch sides: 1.5 * 96 = 144 px wide and 2 * 96 = 192 px high.
                        targetWidth = dpi * 1.5f;
                        targetHeight = dpi * 2;

                        widthOfCountry = "1.5";

                        heightOfCountry = "2 inch";
                        break;
                    case "Zimbabwe":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    default:
                        // No size is listed for this country, so none is set and Next asks for a
                        // country again instead of going on with the previous size.
                        sizeSelected = false;
                        widthOfCountry = heightOfCountry = "?";
                        break;
                }
                countryOfCountry = selectedCountry;
                recyclerRoot.setVisibility(View.INVISIBLE);
                // When no case matched, this shows "?" for both sizes, for example "Greece(? *
                // ?)".
                countryText.setText(countryOfCountry + "(" + widthOfCountry + " * " + heightOfCountry + ")");
                break;
            // The visa table lists the same countries and sizes as the passport table. It is a
            // separate copy, so a size changed in one table is not changed in the other.
            case "visa":
                // countries whose case sets no height use 40 mm
                heightOfCountry = "40 mm";
                switch (selectedCountry) {
                    case "Afghanistan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Africa":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;


                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Albania":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Angola":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Argentina":
                        targetWidth = targetHeight = dpi * 1.5f;
                        widthOfCountry = "1.5";
                        heightOfCountry = "1.5 inch";
                        break;
                    case "Australia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Austria":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Bahamas":
                        // As in the passport table, 5 by 4 cm gives a 188.98 by 151.18 px target.
                        targetWidth = pixelsPerCM * 5;
                        targetHeight = pixelsPerCM * 4;

                        widthOfCountry = "5";

                        heightOfCountry = "4 cm";
                        break;
                    case "Bahrain":
                        targetWidth = dpi * 1.5f;
                        targetHeight = dpi * 2.5f;
                        widthOfCountry = "1.5";

                        heightOfCountry = "2.5 inch";

                        break;
                    case "Bangladesh":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;
                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Belarus":
                        // 40 by 50 mm gives 151.18 by 188.98 px.
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";

                        heightOfCountry = "50 mm";
                        break;
                    case "Belgium":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Bhutan":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;

                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "Bolivia":
                        targetWidth = targetHeight = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Brazil":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Bulgaria":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Burundi":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Cambodia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Cameroon":
                        targetWidth = targetHeight = pixelsPerMM * 51;

                        widthOfCountry = "51";
                        heightOfCountry = "51 mm";
                        break;
                    case "Canada":
                        targetWidth = pixelsPerMM * 50;
                        targetHeight = pixelsPerMM * 70;
                        widthOfCountry = "50";

                        heightOfCountry = "70 mm";
                        break;
                    case "Chile":
                        targetWidth = targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "45";
                        heightOfCountry = "45 mm";
                        break;
                    case "China":
                        targetWidth = pixelsPerMM * 33;
                        targetHeight = pixelsPerMM * 48;
                        widthOfCountry = "33";

                        heightOfCountry = "48 mm";
                        break;
                    case "Colombia":
                        targetWidth = dpi * 1.5f;
                        targetHeight = dpi * 2.5f;
                        widthOfCountry = "1.5";
                        heightOfCountry = "2.5 inch";
                        break;
                    case "Congo":
                        targetHeight = targetWidth = pixelsPerMM * 51;

                        widthOfCountry = "51";
                        heightOfCountry = "51 mm";
                        break;
                    case "Croatia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Cuba":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Cyprus":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Denmark":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Ethiopia":
                        targetWidth = pixelsPerMM * 30;
                        // No height string is set, so the "40 mm" assigned before this switch is
                        // shown.
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "30";

                        break;
                    case "European Union":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Finland":
                        targetWidth = pixelsPerMM * 36;
                        targetHeight = pixelsPerMM * 47;

                        widthOfCountry = "36";

                        heightOfCountry = "47 mm";
                        break;
                    case "France":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Gambia":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Georgia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Germany":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Ghana":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Guatemala":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Guinea":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "Guyana":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "Hong Kong":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;
                        widthOfCountry = "40";
                        heightOfCountry = "50 mm";
                        break;
                    case "Hungary":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Iceland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "India":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";
                        heightOfCountry = "2 inch";
                        break;
                    case "Indonesia":
                        targetWidth = targetHeight = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Iran":
                        targetWidth = pixelsPerMM * 30;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "30";

                        break;
                    case "Iraq":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Ireland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Israel":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Italy":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Jamaica":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Japan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Jordan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Kazakhstan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Kenya":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Lebanon":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Liberia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Malaysia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "35";

                        heightOfCountry = "50 mm";
                        break;
                    case "Maldives":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 55;

                        widthOfCountry = "35";

                        heightOfCountry = "55 mm";
                        break;
                    case "Mauritius":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "35";
                        break;
                    case "Mexico":
                        targetWidth = pixelsPerCM * 3.5f;
                        targetHeight = pixelsPerCM * 4.5f;

                        widthOfCountry = "3.5";

                        heightOfCountry = "4.5 cm";
                        break;
                    case "Moldova":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Monaco":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Morocco":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Myanmar":
                        // 60 by 40 mm gives 226.77 by 151.18 px, with the fallback height string.
                        targetWidth = pixelsPerMM * 60;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "60";

                        break;
                    case "Namibia":
                        targetWidth = pixelsPerMM * 37;
                        targetHeight = pixelsPerMM * 52;
                        widthOfCountry = "37";

                        heightOfCountry = "52 mm";
                        break;
                    case "Nepal":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";
                        heightOfCountry = "2 inch";
                        break;
                    case "Netherlands":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "New Zealand":
                        targetWidth = pixelsPerMM * 33;
                        targetHeight = pixelsPerMM * 44;

                        widthOfCountry = "33";

                        heightOfCountry = "44 mm";
                        break;
                    case "Nicaragua":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Niger":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Nigeria":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "North Korea":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Norway":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Pakistan":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Panama":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Papua New Guinea":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Paraguay":
                        targetWidth = pixelsPerMM * 50;
                        targetHeight = pixelsPerMM * 70;
                        widthOfCountry = "50";

                        heightOfCountry = "70 mm";
                        break;
                    case "Peru":
                        targetHeight = targetWidth = dpi * 2;

                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Philippines":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";
                        heightOfCountry = "35 mm";
                        break;
                    case "Poland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Portugal":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Qatar":
                        targetWidth = pixelsPerMM * 38;
                        targetHeight = pixelsPerMM * 48;
                        widthOfCountry = "38";

                        heightOfCountry = "48 mm";

                        break;
                    case "Romania":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Russia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";
                        heightOfCountry = "45 mm";
                        break;
                    case "Rwanda":
                        // A 40 mm square of 151.18 px per side; the height string is the fallback.
                        targetWidth = targetHeight = pixelsPerMM * 40;

                        widthOfCountry = "40";

                        break;
                    case "Saudi Arabia":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Singapore":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Slovakia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "35";

                        break;
                    case "Somalia":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "South Africa":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "South Korea":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "South Sudan":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";
                        break;
                    case "Spain":
                        targetWidth = pixelsPerMM * 30;
                        targetHeight = pixelsPerMM * 40;
                        widthOfCountry = "30";
                        break;
                    case "Sri Lanka":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Sudan":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 50;

                        widthOfCountry = "40";

                        heightOfCountry = "50 mm";
                        break;
                    case "Swaziland":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Sweden":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Switzerland":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Syria":
                        targetHeight = targetWidth = pixelsPerMM * 40;
                        widthOfCountry = "40";

                        break;
                    case "Taiwan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Tajikistan":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";

                        break;
                    case "Tanzania":
                        targetWidth = pixelsPerMM * 40;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "40";

                        heightOfCountry = "45 mm";

                        break;
                    case "Thailand":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Trinidad and Tobago":
                        targetWidth = pixelsPerMM * 31;
                        targetHeight = pixelsPerMM * 41;
                        widthOfCountry = "31";

                        heightOfCountry = "41 mm";
                        break;
                    case "Turkey":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Uganda":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Ukraine":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "United Arab Emirates":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";
                        break;
                    case "United Kingdom":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "United States":
                        // 2 inch square, 192 px per side.
                        targetWidth = targetHeight = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Uruguay":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Uzbekistan":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";

                        break;
                    case "Vatican City":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;

                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    case "Venezuela":
                        targetHeight = targetWidth = dpi * 2;
                        widthOfCountry = "2";

                        heightOfCountry = "2 inch";

                        break;
                    case "Yemen":
                        targetWidth = pixelsPerMM * 45;
                        targetHeight = pixelsPerMM * 35;
                        widthOfCountry = "45";

                        heightOfCountry = "35 mm";

                        break;
                    case "Zambia":
                        // 144 px wide and 192 px high.
                        targetWidth = dpi * 1.5f;
                        targetHeight = dpi * 2;

                        widthOfCountry = "1.5";

                        heightOfCountry = "2 inch";
                        break;
                    case "Zimbabwe":
                        targetWidth = pixelsPerMM * 35;
                        targetHeight = pixelsPerMM * 45;
                        widthOfCountry = "35";

                        heightOfCountry = "45 mm";
                        break;
                    // As in the passport table, sizeSelected is cleared and both strings become
                    // "?". Picking Greece shows "Greece(? * ?)", and Next then asks for a country.
                    default:
                        sizeSelected = false;
                        widthOfCountry = heightOfCountry = "?";
                        break;
                }
                countryOfCountry = selectedCountry;
                recyclerRoot.setVisibility(View.INVISIBLE);
                countryText.setText(countryOfCountry + "(" + widthOfCountry + " * " + heightOfCountry + ")");
                break;
        }
    }
    /**
     * Image received from the camera or the tilt step, parsed from the result's string extra.
     */
    public android.net.Uri imageUri;
    /**
     * Working bitmap for the current result, decoded and fitted to the screen before it is saved.
     */
    public Bitmap bitmap;
    /**
     * Cropped photo decoded from the crop result and handed to openImageSelection.
     */
    public Bitmap photoBitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result (code 20). It is checked on its own, apart from the else-if chain below;
        // since the request codes differ, at most one branch handles a given result.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            Uri galleryUri = data.getData();
            if (galleryUri != null) {
                // If the stream can't be opened or decoded, bitmap is null, which
                // the null check below turns into an early return.
                try (InputStream in = getContentResolver().openInputStream(galleryUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    bitmap = null;
                }
                // The image is fitted into the screen width and the screen height less 50 dp. On a
                // 1080 by 2340 screen at density 3 that box is 1080 by 2190.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                float density = getResources().getDisplayMetrics().density;
                int topBarHeight = (int) (50 * density);
                // When decoding gave null, scaleBitmap fails on bm.getWidth(), so the toast shows
                // and bitmap stays null for the check below.
                try {
                    bitmap = scaleBitmap(bitmap, screenWidth, screenHeight - topBarHeight);
                } catch (Exception e) {
                    Toast.makeText(SelectCountry.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
                if(bitmap==null){
                    return;
                }
                // Images 10 px high or wide or less are dropped with no message.
                if (bitmap.getHeight() <= 10 || bitmap.getWidth() <= 10)
                    return;
                // The source panel is hidden before the temp file is written and the next screen
                // starts.
                dialogLayout.setVisibility(View.INVISIBLE);
                // Later steps read the image through this file URI. saveTempBitmap returns null
                // when the write failed, and TiltImage is then not started.
                Uri uri = saveTempBitmap(bitmap);
                if (uri == null)
                    return;
                Intent intent = new Intent(SelectCountry.this, TiltImage.class);
                intent.putExtra("image_uri", uri.toString());
                // TiltImage answers on request code 7 with resultCode 1 and the image under the
                // key "image_uri".
                startActivityForResult(intent, 7);
            }
        }

        // The camera screen answers with resultCode 1 rather than RESULT_OK. It sends the image
        // under "image_Uri" with a capital U, unlike the "image_uri" key used for the tilt step.
        if (requestCode == 10 && resultCode == 1) {


            imageUri = android.net.Uri.parse(data.getStringExtra("image_Uri"));

            if (imageUri != null) {
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    bitmap = null;
                }
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                float density = getResources().getDisplayMetrics().density;
                int topBarHeight = (int) (50 * density);
                try {
                    bitmap = scaleBitmap(bitmap, screenWidth, screenHeight - topBarHeight);
                } catch (Exception e) {
                    Toast.makeText(SelectCountry.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }

                if(bitmap==null){
                    return;
                }
                if (bitmap.getHeight() <= 10 || bitmap.getWidth() <= 10)
                    return;
                dialogLayout.setVisibility(View.INVISIBLE);
                Uri uri = saveTempBitmap(bitmap);
                if (uri == null)
                    return;

                Intent intent2 = new Intent(SelectCountry.this, TiltImage.class);
                intent2.putExtra("image_uri", uri.toString());
                startActivityForResult(intent2, 7);
            }
        } else if (requestCode == 7 && resultCode == 1) {

            // After tilting, the crop screen is started with guidelines on and a fixed 1:1 aspect
            // ratio. Its answer comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            imageUri = android.net.Uri.parse(data.getStringExtra("image_uri"));
            CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
            builder.setGuidelines(CropImageView.Guidelines.ON);
            builder.setAspectRatio(1, 1);

            builder.start(this);

            if (imageUri != null) {
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    bitmap = null;
                }
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                float density = getResources().getDisplayMetrics().density;
                int topBarHeight = (int) (50 * density);
                try {
                    bitmap = scaleBitmap(bitmap, screenWidth, screenHeight - topBarHeight);
                } catch (Exception e) {
                    Toast.makeText(SelectCountry.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // On success the cropped file is decoded from its path into photoBitmap, and
            // openImageSelection saves it and passes it on with the target size. On a crop error
            // the exception is read and no message is shown.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                photoBitmap = BitmapFactory.decodeFile(resultUri.getPath());
                openImageSelection();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes whichever overlay is open (the country list, the dimension panel or
        // the source panel), and it leaves the screen only when none is visible.
        if (!(recyclerRoot.getVisibility() == View.VISIBLE || customDimenLayout.getVisibility() == View.VISIBLE || dialogLayout.getVisibility() == View.VISIBLE)) {
            super.onBackPressed();
        } else {
            recyclerRoot.setVisibility(View.INVISIBLE);
            customDimenLayout.setVisibility(View.INVISIBLE);
            dialogLayout.setVisibility(View.INVISIBLE);
            // With the custom type, any Back that closes an overlay also drops an accepted entry.
            // sizeSelected is cleared even when only the source panel was open.
            if (selectedType.equals("custom_size")) {
                countryText.setText("Enter Dimensions");
                sizeSelected = false;
            }

        }

    }

    /**
     * Unit label appended to custom heights, set by checkWidth and checkHeight.
     */
    public String unitSuffix;

    /**
     * Saves the cropped photo and starts Imageselection with the target size in pixels as strings
     * and the display strings chosen earlier. The start is skipped when the save returned null or
     * another app's task is on top.
     */
    public final void openImageSelection() {
        // If photoBitmap failed to decode or the write failed, saveTempBitmap returns null and
        // Imageselection is not started.
        final Uri uri = saveTempBitmap(photoBitmap);
        // String.valueOf on the float sizes sends values such as "192.0" for 2 inch. They travel
        // under the keys "width" and "editText_height".
        String widthString = String.valueOf(targetWidth);
        String heightString = String.valueOf(targetHeight);

        if (uri != null && !isAppInBackground(SelectCountry.this)) {
            Intent intent = new Intent(SelectCountry.this, Imageselection.class);
            intent.putExtra("image_uri", uri.toString());
            intent.putExtra("width", widthString);
            intent.putExtra("editText_height", heightString);
            intent.putExtra("country_name", countryOfCountry);
            intent.putExtra("country_width", widthOfCountry);
            intent.putExtra("country_height", heightOfCountry);

            startActivity(intent);
        }
        // The done label's colour is reset whether or not Imageselection was started.
        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
    }

    /**
     * Reports true only when the top activity of the first running task belongs to another
     * package. An empty task list, or any exception while asking, gives false.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                ComponentName topActivity = runningTaskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        } catch (Exception ignored) {
        }
        return isInBackground;
    }

    // Scales the bitmap to fit inside the given size, keeping its aspect ratio.
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        // ratio is the smaller of the two fit ratios, so both sides fit inside the box. Example:
        // 4000 by 3000 into 1080 by 2190 gives ratios 0.27 and 0.73, so 0.27 is used and the
        // result is 1080 by 810. Smaller images are enlarged the same way: 500 by 400 becomes 1080
        // by 864.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float finalWidth = maxWidth;
        float finalHeight = maxHeight;

        // When the bitmap already has exactly the box size, the ratios are skipped and the box
        // size is used as it is.
        if (height != maxHeight || width != maxWidth) {

            float ratioWidth = (float) maxWidth / (float) width;
            float ratioHeight = (float) maxHeight / (float) height;
            float ratio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;

            finalHeight = (float) height * ratio;
            finalWidth = (float) width * ratio;
        }
        // The int casts truncate the float sizes, so 810.9 would become 810. The true argument
        // turns on filtering while scaling.
        return Bitmap.createScaledBitmap(bm, (int) finalWidth, (int) finalHeight, true);

    }

    /**
     * Writes the bitmap as Temp_100.png in PassportPhotoMaker/Temp on external storage and returns
     * a file URI to it, or null when the write fails. Every call empties the folder first, so only
     * the latest image exists there.
     */
    public Uri saveTempBitmap(Bitmap bitmap) {

        // Everything in the folder is deleted, and then the folder itself, before the bitmap is
        // checked. A null or recycled bitmap therefore still leaves the folder removed.
        File path = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker/Temp");

        if (path.isDirectory()) {
            String[] children = path.list();
            for (String aChildren : children) {
                new File(path, aChildren).delete();
            }
        }
        path.delete();
        if (bitmap != null && !bitmap.isRecycled()) {
            path = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker/Temp");
            if (!path.exists()) {
                path.mkdirs();//if not it creates the folder
            }
            File file = new File(path, String.format("%s_%d.png", "Temp", 100));
            // After the clean-up above the file normally does not exist. If it does, it is deleted
            // and recreated empty before writing.
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean saved = false;
            // try-with-resources closes the stream even when compress throws, and any exception
            // leaves saved false.
            try (OutputStream fOutputStream = new FileOutputStream(file)) {

                // The file is written as PNG at quality 100; PNG ignores the quality value.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            } catch (Exception e) {

            }
            if (!saved) {
                Toast.makeText(SelectCountry.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            // The file is also recorded in the media store with its path in the _data column. The
            // returned URI is still the plain file URI, not a media store URI.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put("_data", file.getAbsolutePath());

            Uri imageUri = Uri.fromFile(file.getAbsoluteFile());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return imageUri;
        } else {
            return null;
        }
    }

    /**
     * Checks run in this order: both flags set, neither set, type missing, size missing.
     * selectedType is read only when typeSelected is true, and typeSelected is only set together
     * with selectedType, so selectedType is not null there.
     */
    public void validateSelection() {
        if (typeSelected && sizeSelected) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else if (!typeSelected && !sizeSelected) {
            Toast.makeText(SelectCountry.this, "Please select type and country", Toast.LENGTH_SHORT).show();
        } else if (!typeSelected) {
            Toast.makeText(SelectCountry.this, "Please select type", Toast.LENGTH_SHORT).show();
        } else if (!sizeSelected) {
            if (selectedType.equals("custom_size")) {
                Toast.makeText(SelectCountry.this, "Please enter dimensions", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SelectCountry.this, "Please select country", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Opens the country list for the passport and visa types or the dimension panel for the custom
     * type. With no type chosen it only shows a toast.
     */
    public void showCountryList() {
        if (selectedType != null) {
            switch (selectedType) {

                case "visa":
                    // The list is rebuilt from countries each time, in array order, which the row
                    // click relies on. The search box is emptied so its dropdown starts with no
                    // filter.
                    countryItems.clear();
                    for (int i = 0; i < countries.length; i++) {
                        currentCountry = new CountryItem(countries[i]);
                        countryItems.add(currentCountry);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    countrySearch.setText("");
                    recyclerRoot.setVisibility(View.VISIBLE);
                    break;
                case "passport":
                    countryItems.clear();
                    for (int i = 0; i < countries.length; i++) {
                        currentCountry = new CountryItem(countries[i]);
                        countryItems.add(currentCountry);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    countrySearch.setText("");
                    recyclerRoot.setVisibility(View.VISIBLE);
                    break;
                case "custom_size":
                    // Opening the dimension panel clears both fields and both values and blanks
                    // countryText. The earlier custom entry no longer shows here, though
                    // sizeSelected is left as it was until OK or Cancel.
                    customDimenLayout.setVisibility(View.VISIBLE);
                    widthInput.setText("");
                    heightInput.setText("");
                    widthValue = 0;
                    heightValue = 0;
                    countryText.setText("");
                    // selectedIndex follows the spinner position, so the hints follow the order of
                    // units: 0 mm, 1 cm, 2 inch, 3 pixel.
                    if (selectedIndex == 0)
                        hintText.setText("Width shouldn't be greater than 60 and \n Height shouldn't be greater than 100");
                    else if (selectedIndex == 1)
                        hintText.setText("Width shouldn't be greater than 6 and \n Height shouldn't be greater than 10");
                    else if (selectedIndex == 2)
                        hintText.setText("Width shouldn't be greater than 2 and \n Height shouldn't be greater than 4");
                    else if (selectedIndex == 3)
                        hintText.setText("Width shouldn't be greater than 230 and \n Height shouldn't be greater than 230");
                    break;
            }
        } else {
            Toast.makeText(SelectCountry.this, "Please select the type", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Requests a native banner with the placement id taken from resources. On load it builds the
     * views through displayNativeBanner; errors are only logged, and the banner area then stays
     * empty.
     */
    public final void loadNativeBannerAd() {

        nativeBannerAd = new NativeBannerAd(SelectCountry.this, this.getString(R.string.nativebanner_fb));

        NativeAdListener adListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Nativebanner", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("Nativebanner", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("Nativebanner", "Native ad is loaded and ready to be displayed!");
                displayNativeBanner(SelectCountry.this, nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.d("Nativebanner", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.d("Nativebanner", "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    // Hides the soft keyboard from the currently focused view.
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (activity.getCurrentFocus() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Unregisters the ad from any earlier views, inflates the banner layout into nativeAdContainer
     * and fills in the advertiser name, social context, sponsored label and call to action. It
     * then registers the view, with the title and the button as the only clickable parts.
     */
    public final void showNativeBanner(NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The ad options view is placed first in its container after the container is emptied, so
        // only one copy appears there.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView advertiserName = nativeAdView.findViewById(R.id.native_ad_title);
        TextView socialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_icon_view);
        Button callToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        callToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action, so
        // the other texts do not shift.
        callToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        advertiserName.setText(nativeBannerAd.getAdvertiserName());
        socialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(advertiserName);
        clickableViews.add(callToAction);
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIcon, clickableViews);
    }

    /**
     * getActiveNetworkInfo returns null when there is no network, which gives false. A network
     * that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Creates the interstitial with the application context and its placement id from resources.
     * It reloads the ad whenever it is dismissed, so the next tap on the custom size button can
     * find it loaded.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The reload after each dismissal keeps an ad ready for the next tap on the custom
                // size button.
                getInterstitialAd(SelectCountry.this).loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        interstitialAd.loadAd();
    }

    /**
     * Shows a waiting dialog with an animated image on a transparent window. It cannot be
     * cancelled, so Back does not close it, and it is kept in adDialog so the delayed runnable of
     * the custom size button can close it.
     */
    public void showAdDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        alertBuilder.setView(view);
        alertBuilder.setCancelable(false);
        GifView pGifProgressBar = view.findViewById(R.id.gifView);
        pGifProgressBar.setImageResource(R.mipmap.ad);
        adDialog = alertBuilder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }
}
