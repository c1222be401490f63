/*
 * Turns a list of stored custom field values into read-only labelled lines in an Android layout.
 * buildCustomFields looks up each value's definition by id in a CustomFieldsList map and skips
 * hidden or unknown ones. It formats each value by field_type: plain text, one or several
 * one-based option indexes resolved to localized option labels, or a year-month-day date reordered
 * by language. The two helper getters pick the pt, en or es string from a field name or an option.
 * Each line that formats without error becomes a new TextView added to the layout, which is
 * cleared first.
 */
package com.telraren.eitvcloudapi.model.customfields;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraren.eitvcloudapi.model.MultiLanguageText;
import com.telraren.eitvcloudapi.model.Property;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Model class for Custom Field.
 */
public class CustomField implements Serializable {

  /**
   * Values of field_type recognized by the switch in buildCustomFields; any other value produces
   * no line.
   */
  public static final String TEXT_BOX = "text_box";
  public static final String COMBO_BOX = "combo_box";
  public static final String CHECK_BOX = "check_box";
  public static final String RADIO_BUTTON = "radio_button";
  public static final String DATE_PICKER = "date_picker";

  @SerializedName("id")
  public String id;
  @SerializedName("name")
  public String name;
  @SerializedName("model_name")
  public String model_name;
  @SerializedName("parent_id")
  public String parent_id;
  @SerializedName("field_type")
  public String field_type;
  @SerializedName("required")
  public boolean required;
  @SerializedName("display")
  public boolean display;
  @SerializedName("field_name")
  public MultiLanguageText field_name;
  public String userInputValue;
  public SimpleValueCustomField simple_value;
  /**
   * Options of combo box, radio button and check box fields; stored values index it from 1, so
   * value 1 means element 0.
   */
  public List<MultiValueCustomField> multi_values_list;

  /**
   * Build custom field in UI.
   * @param context is the current parent ctx
   * @param customFields are the custom fields
   * @param eitvCustomFieldsList are EiTV custom fields
   * @param layout linear layout where to insert custom fields
   * @param defaultLocale is the default language for the project
   * @param fontColor default font color
   */
  public static void buildCustomFields(Context context, List<Property> customFields,
                                       CustomFieldsList eitvCustomFieldsList, LinearLayout layout,
                                       String defaultLocale, int fontColor) {
    try {
      // Returning here leaves the layout's existing views in place; it is cleared only when there
      // are values to show.
      if (customFields == null || customFields.isEmpty()) {
        return;
      }

      layout.removeAllViews();

      StringBuilder stringBuilder;
      TextView textView;
      boolean validText;

      for (Property customField : customFields) {
        // Definitions are keyed by the Property's custom_field_id; a value without a matching
        // definition, or whose definition has display false, adds nothing.
        CustomField eitvCustomField = eitvCustomFieldsList.customFieldsList.get(customField.custom_field_id);
        if (eitvCustomField == null || !eitvCustomField.display) {
          continue;
        }

        // Empty string when defaultLocale is not pt, en or es.
        String fieldName = getFieldNameByLanguage(eitvCustomField, defaultLocale);

        stringBuilder = new StringBuilder();
        validText = true;

        // A null field_type throws NullPointerException here, which the outer catch handles,
        // ending the whole loop; an unrecognized type leaves the builder empty so no view is
        // added.
        switch(eitvCustomField.field_type) {
          case TEXT_BOX:
            try {
              if (customField.value != null && !customField.value.isEmpty()) {
                stringBuilder.append(fieldName).append(": ").append(customField.value);
              } else {
                validText = false;
              }
            } catch (Exception e) {
              validText = false;
            }
            break;
          case COMBO_BOX:
          case RADIO_BUTTON:
            try {
              // The label is appended before parsing, but a failed parse or out-of-range index
              // sets validText false, so the partial text is discarded.
              stringBuilder.append(fieldName).append(": ");
              int index = Integer.parseInt(customField.value);
              // Stored indexes are one-based: value "2" selects element 1, the second option.
              MultiValueCustomField multiValue = eitvCustomField.multi_values_list.get(index - 1);
              stringBuilder.append(getFieldValueByLanguage(multiValue, defaultLocale)).append(", ");
            } catch (Exception e) {
              validText = false;
            }
            break;
          case CHECK_BOX:
            try {
              if (customField.value != null && !customField.value.isEmpty()) {
                // Selected options are stored as one-based indexes separated by '|'; for "1|3" the
                // labels of elements 0 and 2 are joined with ", ", and the tokenizer skips empty
                // tokens between consecutive separators.
                StringTokenizer stringTokenizer = new StringTokenizer(customField.value, "|", false);
                stringBuilder.append(fieldName).append(": ");
                while (stringTokenizer.hasMoreTokens()) {
                  int mvIndex = Integer.parseInt(stringTokenizer.nextToken());
                  stringBuilder.append(getFieldValueByLanguage(eitvCustomField.multi_values_list.get(mvIndex - 1),
                          defaultLocale)).append(", ");
                }
              } else {
                validText = false;
              }
            } catch (Exception e) {
              validText = false;
            }
            break;
          case DATE_PICKER:
            try {
              // The device locale only drives parsing and digit formatting; the day/month order
              // below follows defaultLocale instead.
              Locale locale = Locale.getDefault();
              String date = customField.value;
              // A null value throws here and is caught below, hiding the field just like an empty
              // value.
              if (!date.isEmpty()) {
                // Parsing reads from the start of the string and stops after the day, so trailing
                // text such as a time does not make it fail.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
                try {
                  Calendar cal = Calendar.getInstance();
                  cal.setTime(format.parse(date));
                  int month = cal.get(Calendar.MONTH) + 1;
                  int day = cal.get(Calendar.DAY_OF_MONTH);
                  int year = cal.get(Calendar.YEAR);

                  // For en the month comes first, otherwise the day: month 3, day 7 gives
                  // 03/07/year in en and 07/03/year elsewhere.
                  if (defaultLocale.equals("en")) {
                    stringBuilder.append(fieldName).append(": ").append(String.format(locale, "%02d/%02d/%d", month, day, year));
                  }  else {
                    stringBuilder.append(fieldName).append(": ").append(String.format(locale, "%02d/%02d/%d", day, month, year));
                  }
                } catch (ParseException e) {
                  validText = false;
                }
              } else {
                validText = false;
              }
            } catch (Exception e) {
              validText = false;
            }
            break;
        }

        // Only fields that formatted without error and produced text get a view.
        if (stringBuilder.length() > 0 && validText) {
          String text = stringBuilder.toString();
          // Removes the separator left after the last option label of combo box, radio button and
          // check box values.
          if (text.endsWith(", ")) {
            text = text.substring(0, text.length() - 2);
          }
          textView = new TextView(context);
          textView.setTextColor(fontColor);
          // Padding is in pixels, 10 above and 10 below each line.
          textView.setPadding(0, 10, 0, 10);
          textView.setText(text);
          layout.addView(textView);
        }
      }
    } catch (NullPointerException ex) {
      // Only NullPointerException reaches here, for example from a null layout, map or field_type;
      // it is logged and the remaining fields are not built.
      ex.printStackTrace();
    }
  }

  /**
   * Returns the field_name label for pt, en or es, or an empty string for any other code; a null
   * languageISO or field_name throws NullPointerException.
   */
  public static String getFieldNameByLanguage(CustomField customField, String languageISO) {
    String fieldName = "";
    switch (languageISO) {
      case "pt":
        fieldName = customField.field_name.pt;
        break;
      case "en":
        fieldName = customField.field_name.en;
        break;
      case "es":
        fieldName = customField.field_name.es;
        break;
    }
    return fieldName;
  }

  /**
   * Same language selection as getFieldNameByLanguage, applied to one option's labels.
   */
  public static String getFieldValueByLanguage(MultiValueCustomField multiValue, String languageISO) {
    String fieldValue = "";
    switch (languageISO) {
      case "pt":
        fieldValue = multiValue.pt;
        break;
      case "en":
        fieldValue = multiValue.en;
        break;
      case "es":
        fieldValue = multiValue.es;
        break;
    }
    return fieldValue;
  }
}
