/*
 * Turns smiley codes in chat text into pictures or plain text, using tables loaded once when the
 * shared instance is built. The constructor loads three JSON tables and the PNG assets for the
 * screen size, links each code to a picture, and compiles every code into one regex. All the
 * public text methods share that regex; they attach image spans, put bracketed text in place of
 * codes, put in a placeholder, or delete codes. The constructor steps must run in their set order,
 * since each step reads maps or lists filled by the one before.
 */
package com.seltavio.daboo.im.component;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class do some relative works of smilies
 */
@SuppressWarnings("deprecation")
public class SmileyParser {
    /**
     * Taken from GlobalContext rather than the argument; changeSmileySpans reads its placeholder
     * string through it.
     */
    private final Context mContext;
    private final Pattern mPattern;
    /**
     * Keys of decodes2name are the strings the regex matches; decodes2text maps those same strings
     * to the text shown in brackets.
     */
    HashMap<String, String> decodes2name, decodes2text;
    // name maps to decode
    public HashMap<String, String> name2decode;
    /**
     * Filled by initDecode2drawable; a code whose name matches no loaded picture gets no entry.
     */
    public HashMap<String, Drawable> decode2drawable = new HashMap<String, Drawable>();
    private static SmileyParser sInstance;
    public ArrayList<FaceBean> beanList;
    int screenWidth ,screenHeight;
    private SmileyParser(Context context) {
        mContext = GlobalContext.getInstance();
        // Must run before getFaceBeans, which looks up each picture's code in this map by its
        // lowercased name.
        name2decode = parseJson2NameMap(context);
        decodes2name = parseJson2DecodeMap(context);
        decodes2text = parseJson2TextMap(context);
        // The screen size is kept so addSmileySpans can pick smiley bounds when no explicit size
        // is given; getFaceBeans picks the picture set by it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        beanList = getFaceBeans(context);
        // Needs both beanList and decodes2name filled, so it runs after both.
        initDecode2drawable();
        mPattern = buildPattern();
    }

    /**
     * Builds one capture group of quoted codes joined by '|'; quoting keeps regex characters in a
     * code literal.
     */
    private Pattern buildPattern() {
        // Longest codes come first because Java alternation takes the first branch that matches,
        // so a code that is a prefix of a longer one cannot cut the longer one short.
        ArrayList<String> toSort = sort();
        StringBuilder patternString = new StringBuilder(toSort.size() * 4);
        patternString.append('(');
        for (int i = 0; i < toSort.size(); i++) {
            String s = toSort.get(i);
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Puts the closing parenthesis where the last '|' was.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    private ArrayList<FaceBean> getFaceBeans(Context context) {
        String[] assets = null;
        String foldname = null;
        try {
            // Both sides must be below 720x1280 for the small set: 480x800 loads picturem, while
            // 720x1280 or 600x1280 loads picture.
            if ((screenHeight<1280)&&(screenWidth < 720)) {
                /*
                 * if the screen size is smaller then 720*1280 then choose small pictures
                */
                assets = context.getResources().getAssets().list("picturem");
                foldname = "picturem/";
            } else {
                assets = context.getResources().getAssets().list("picture");
                foldname = "picture/";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final ArrayList<FaceBean> beanList = new ArrayList<FaceBean>();
        for (int i = 0; i < assets.length; i++) {
            String filename = foldname + assets[i];
            if (filename.endsWith(".png")) {
                Bitmap bitmap = getImageFromAssetsFile(context,filename);
                BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
                FaceBean fb = new FaceBean();
                fb.drawable = bdrawable;
                // The name is the text after the last underscore, up to ".png"; for example
                // "picture/01_smile.png" gives "smile".
                int age = filename.lastIndexOf("_");
                int begin = age == -1 ? 0 : age + 1;
                fb.name = filename.substring(begin, filename.lastIndexOf(".png"));
                // Lowercased because parseJson2NameMap lowercases its keys; stays null when the
                // table has no entry for the name.
                fb.deCode = name2decode.get(fb.name.toLowerCase());
                beanList.add(fb);
            }
        }
        return beanList;
    }

    /**
     * Splits the pictures into pages of gridNum each, keeping their order; gridNum is a float so
     * the division is not truncated. Example: 50 pictures with gridNum 21 gives ceil(2.38) = 3
     * pages holding items 0–20, 21–41 and 42–49. An empty list gives no pages.
     */
    public static ArrayList<FaceBeanPack> getFaceBenaPacks(ArrayList<FaceBean> all, float gridNum) {
        ArrayList<FaceBeanPack> packs = new ArrayList<FaceBeanPack>();
        int bitmaps = all.size();
        int pages = (int) Math.ceil(bitmaps / gridNum);
        for (int i = 0; i < pages; i++) {
            int page = i + 1;
            if (page < pages) {
                FaceBeanPack pack = new FaceBeanPack();
                ArrayList<FaceBean> glist = new ArrayList<FaceBean>();
                for (int j = (int) gridNum * i; j < (int) gridNum * page; j++) {
                    glist.add(all.get(j));
                }
                pack.gridList = glist;
                packs.add(pack);
            } else if (page == pages && page * gridNum >= bitmaps) {
                FaceBeanPack pack = new FaceBeanPack();
                ArrayList<FaceBean> child = new ArrayList<FaceBean>();
                for (int j = (int) gridNum * i; j < bitmaps; j++) {
                    child.add(all.get(j));
                }
                pack.gridList = child;
                packs.add(pack);
            }
        }
        return packs;
    }
    /**
     * get bitmap from assets resource
     * @param fileName resource path
     * **/
    private Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // Stays null when the asset cannot be opened; BitmapFactory also returns null for data it
        // cannot decode.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Builds the shared instance on first use; on later calls the context argument is ignored.
     */
    public static SmileyParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmileyParser(context);
        }
        return sInstance;
    }

    private void initDecode2drawable() {
        for (Map.Entry<String, String> entry : decodes2name.entrySet()) {
            String decode = entry.getKey();
            String name = entry.getValue();
            // Takes the first picture whose name equals the table value, ignoring case.
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).name.equalsIgnoreCase(name)) {
                    decode2drawable.put(decode, beanList.get(i).drawable);
                    break;
                }
            }

        }
    }

    // longer decodes first, so the pattern prefers the longest match
    private static class SmileyDecodeComparator implements Comparator<String> {
        final SmileyParser parser;

        SmileyDecodeComparator(SmileyParser parser) {
            this.parser = parser;
        }

        /**
         * Sorts by descending length; Collections.sort is stable, so codes of equal length keep
         * the map's iteration order.
         */
        public final int compare(String a, String b) {
            return b.length() - a.length();
        }
    }

    private ArrayList<String> sort() {
        ArrayList<String> toSort = new ArrayList<String>();
        for (Map.Entry<String, String> entry : decodes2name.entrySet()) {
            String decode = entry.getKey();
            toSort.add(decode);
        }
        Collections.sort(toSort, new SmileyDecodeComparator(this));
        return toSort;
    }

    public CharSequence addSmileySpans(CharSequence text) {
        // -1 selects the size chosen from the screen.
        return addSmileySpans(text, -1);
    }

    /**
     * add smiley spans to a input text
     * @param smileysiz size of a smiley in pixels, or a value not above 0 to size it by screen
     **/
    public CharSequence addSmileySpans(CharSequence text, final int smileysiz) {
        if (text != null) {
            final SpannableStringBuilder builder = new SpannableStringBuilder(text);
            Matcher matcher = mPattern.matcher(text);
            while (matcher.find()) {
                Drawable drawable = decode2drawable.get(matcher.group());
                // A new BitmapDrawable is made for each match so every span gets its own bounds
                // while sharing one bitmap.
                Bitmap bp = ((BitmapDrawable) drawable).getBitmap();
                final Drawable d = new BitmapDrawable(bp);
                builder.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                    public Drawable getDrawable() {
                        // Size rule: a positive size wins; otherwise 34 px when both sides are
                        // below 720x1280, 46 px when both are below 1080x1920, and 72 px in all
                        // other cases. For example, 720x1280 gives 46 and 1080x1700 gives 72.
                        if (smileysiz > 0) {
                            d.setBounds(0, 0, smileysiz, smileysiz);
                        } else if (screenHeight<1920&&screenWidth<1080) {
                            if (screenHeight<1280&&screenWidth<720) {
                                d.setBounds(0, 0, 34, 34);
                            }else {
                                d.setBounds(0, 0, 46, 46);
                            }
                        } else {
                            d.setBounds(0, 0, 72, 72);
                        }
                        
                        return d;
                    }
                }, matcher.start(), matcher.end(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
        return "";
    }

    /**
     * replace each smiley decode with its text in brackets
     * **/
    public CharSequence addSmileySpansForText(CharSequence text) {
        if (text != null) {
            final SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The result is a String, so any spans on the input are dropped.
            Matcher macher = mPattern.matcher(text);
            while (macher.find()) {
                String key = macher.group();
                String convert = decodes2text.get(key);
                int start = macher.start();
                int end = macher.end();
                // A code mapped to X in decodes2text becomes "[X]".
                builder.replace(start, end, "[" + convert + "]");
                // The replacement shifts later offsets, so matching starts again on the edited
                // builder instead of going on over the old text.
                macher = mPattern.matcher(builder);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * replace each smiley decode with the emotion placeholder string
     * 
     * **/
    public CharSequence changeSmileySpans(CharSequence text) {
        if (text == null) {
            return "";
        }

        String converted = mContext.getString(R.string.emotion_string);
        Matcher m = mPattern.matcher(text);
        String origi = text.toString();
        while (m.find()) {
            // The pattern has one group, so groupCount() is 1 and only group(0), the whole match,
            // is used; String.replace then swaps every copy of that code in the string at once.
            for (int i = 0; i < m.groupCount(); i++) {
                origi = origi.replace(m.group(i), converted);
            }
        }
        return origi;
    }

    HashMap<String, String> parseJson2DecodeMap(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONArray array = LoadLocalJson.loadJSONArray(context, "decodes2name.json");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = (JSONObject) array.opt(i);
            String key = (String) obj.opt("name");
            String value = (String) obj.opt("decode");
            // One trailing ',' or '!' is cut from the value.
            if (value.endsWith(",") || value.endsWith("!")) {
                value = value.substring(0, value.length() - 1);
            }
            map.put(key, value);
        }
        return map;
    }

    HashMap<String, String> parseJson2NameMap(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONArray array = LoadLocalJson.loadJSONArray(context, "name2decode.json");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = (JSONObject) array.opt(i);
            // Keys are lowercased and lose one trailing ',' or '!', so getFaceBeans can look them
            // up by lowercased picture name.
            String key = ((String) obj.opt("name")).toLowerCase();
            String value = (String) obj.opt("decode");
            if (key.endsWith(",") || key.endsWith("!")) {
                key = key.substring(0, key.length() - 1);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * get texts from decodes material
     * **/
    HashMap<String, String> parseJson2TextMap(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONArray array = LoadLocalJson.loadJSONArray(context, "decodes2text.json");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = (JSONObject) array.opt(i);
            String key = (String) obj.opt("name");
            String value = (String) obj.opt("decode");
            if (value.endsWith(",")||value.endsWith("!")) {
                value = value.substring(0, value.length() - 1);
            }
            map.put(key, value);
        }
        return map;
    }

    /** remove all smiley decodes from the text **/
    public CharSequence removeSmileySpans(CharSequence spannableBuilder) {
        if (spannableBuilder == null) {
            return "";
        } else {
            String strRe = "";
            Pattern iconPattern = mPattern;
            Matcher matcher = iconPattern.matcher(spannableBuilder);
            // replaceAll returns a String, so spans on the input are lost as well.
            return matcher.replaceAll(strRe);
        }
    }
}
