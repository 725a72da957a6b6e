/*
 * Groups contacts into letter sections for a sectioned list. setContacts copies the list and calls
 * buildIndex, which files each contact under its name's uppercase pinyin initial, or '#', in one
 * ContactListSectionAdapter per tag. It then reports the letters to the RightCharInterface
 * listener. Sections appear in the order their first contact is met, so callers sort with
 * sortContacts first. getSectionView draws each header from its section's letter.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.inter.ContactChooseInterface;
import com.seltavio.daboo.im.inter.RightCharInterface;
import com.seltavio.daboo.ui.SectionedAdapter;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ContactListAdapter extends SectionedAdapter {

    private ArrayList<ContactEntity> contacts;

    Context context;

    private RightCharInterface rightCharListener;

    ImageLoader imageLoader;

    ContactChooseInterface chooseListener;

    /**
     * Allowed section tags; an initial outside this set is filed under '#'.
     */
    private String[] sectionLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    Boolean chooseMode = false;

    public ContactListAdapter(Context context, boolean isNew,
                              ContactChooseInterface chooseListener, RightCharInterface rightCharListener) {
        super(context);
        this.chooseMode = isNew;
        this.rightCharListener = rightCharListener;
        this.chooseListener = chooseListener;
        this.context = context;
        imageLoader = ImageOptions.getImageLoader();
    }

    /**
     * 构建索引
     */
    private void buildIndex() {
        // Drops the old sections so a rebuild starts empty; contacts must be non-null here, which
        // setContacts ensures.
        clear();
        synchronized (contacts) {

            ArrayList<String> indexSectionList = new ArrayList<String>();

            for (ContactEntity contact : contacts) {
                String tag;
                String name = contact.getDisplayName();
                if (name == null || name.equals("")) {
                    tag = "#";
                } else {
                    // A leading space triggers removal of every space in the name, so the pinyin
                    // starts with a real character.
                    if (name.startsWith(" ")) {
                        name = name.replace(" ", "");
                    }
                    String pinyin = PinyinUtils.getPinyin(name);
                    if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                        String indexName = pinyin.substring(0, 1).toUpperCase();
                        tag = indexLetter(indexName);
                    } else {
                        tag = "#";
                    }
                }
                // A section is created only for the first contact with a tag; its letter goes to
                // the index list once, unless it is '#'.
                ContactListSectionAdapter adapter = (ContactListSectionAdapter) getAdapter(tag);
                if (adapter == null) {
                    adapter = new ContactListSectionAdapter(this, context, tag);
                    addAdapter(tag, adapter);
                    if (!"#".equals(tag)) {
                        indexSectionList.add(tag);
                    }

                }
                adapter.addEntity(contact);

            }
            // 回调
            if (rightCharListener != null && indexSectionList.size() > 0) {
                String[] sArray = new String[indexSectionList.size() + 1];
                sArray[0] = "#";
                for (int i = 0; i < indexSectionList.size(); i++) {
                    sArray[i + 1] = indexSectionList.get(i);
                }
                rightCharListener.onRightChar(sArray);
            }
        }
    }

    /**
     * Returns the argument unchanged when it matches a section letter, e.g. 'W' stays 'W', while
     * '3' becomes '#'.
     */
    private String indexLetter(String indexLetter) {
        for (String letter : sectionLetters) {
            if (letter.equalsIgnoreCase(indexLetter)) {
                return indexLetter;
            }
        }

        return "#";

    }

    @Override
    protected View getSectionView(int section, View convertView,
                                  ViewGroup parent, Adapter adapter) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(
                    R.layout.friend_list_ping_item, null);
        }
        TextView viewById = (TextView) convertView.findViewById(R.id.show_ping);
        // Without an adapter or the show_ping view, the header is returned without a letter.
        if (adapter == null || viewById == null) {
            return convertView;
        }
        ContactListSectionAdapter sectionAdapter = (ContactListSectionAdapter) adapter;
        viewById.setText(sectionAdapter.getLetter());
        return convertView;
    }

    public void setContacts(ArrayList<ContactEntity> contacts) {

        // The first call creates the list; a null argument keeps current contacts but still
        // rebuilds and refreshes.
        if (this.contacts == null) {
            this.contacts = new ArrayList<ContactEntity>();
        }
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
        buildIndex();
        notifyDataSetChanged();
    }

    /**
     * Sorts the argument in place, then moves each '#'-tagged contact into a new list ahead of the
     * rest, leaving only lettered contacts in the argument.
     */
    public ArrayList<ContactEntity> sortContacts(ArrayList<ContactEntity> contatcs2) {
        ArrayList<ContactEntity> numberTemp = new ArrayList<ContactEntity>();
        Collections.sort(contatcs2, new ContactComparator(this));
        // Walking backwards stops remove(i) from shifting unvisited entries, and reverses the '#'
        // entries: sorted [A, #x, #y, B] gives [#y, #x, A, B].
        for (int i = contatcs2.size() - 1; i >= 0; i--) {
            // 获取拼音
            String tag;
            String name = contatcs2.get(i).getDisplayName();

            if (name == null || name.equals("")) {
                tag = "#";
            } else {
                if (name.startsWith(" ")) {
                    name = name.replace(" ", "");
                }
                String pinyin = PinyinUtils.getPinyin(name);
                if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                    String indexName = pinyin.substring(0, 1).toUpperCase();
                    tag = indexLetter(indexName);
                } else {
                    tag = "#";
                }
            }
            if ("#".equals(tag)) {
                numberTemp.add(contatcs2.get(i));
                contatcs2.remove(i);
            }

        }
        numberTemp.addAll(contatcs2);
        return numberTemp;

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
