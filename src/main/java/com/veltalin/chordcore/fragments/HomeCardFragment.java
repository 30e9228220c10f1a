/*
 * Shows one home card for chords, scales or tunings, picked from the fragment's tag, with a
 * toolbar, tabs and a pager of collection pages under it. onCreate fixes cardType, then
 * onCreateView builds the pages from it: a Favorites page always, plus a History page for chords
 * and scales only. The selected tab is written to Settings per card type and read back so the card
 * reopens on the same page. The host context must implement HomeFragmentListener, and the action
 * button and the full-screen button report through it either the card type or the type with the
 * current page's subtype.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.widgets.NonSwipeableViewPager;
import com.veltalin.chordfree.R;

import debug.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class HomeCardFragment extends Fragment {
    /**
     * Each constant's value is the int kept for it, and fromValue maps the int back; any value
     * other than 0, 1 or 2 yields Chords, so fromValue(7) gives Chords.
     */
    public enum CardType {
        Chords(0), Scales(1), Tunings(2);
        int value;

        CardType (int value) {this.value = value;}

        public static CardType fromValue(int value) {
            CardType type = CardType.Chords;
            switch (value) {
                case 0:
                    type = Chords;
                    break;
                case 1:
                    type = Scales;
                    break;
                case 2:
                    type = Tunings;
                    break;
            }
            return type;
        }
    }
    /**
     * Names the pages of a card; fromValue falls back to Favorite for unknown ints, so
     * fromValue(-1) gives Favorite.
     */
    public enum CardSubtype {
        Favorite(0), History(1), Custom(2);
        int value;

        CardSubtype (int value) {this.value = value;}

        public static CardSubtype fromValue(int value) {
            CardSubtype type = CardSubtype.Favorite;
            switch (value) {
                case 0:
                    type = Favorite;
                    break;
                case 1:
                    type = History;
                    break;
                case 2:
                    type = Custom;
                    break;
            }
            return type;
        }
    }
    /**
     * Implemented by the host; onAttach refuses any context that does not implement it.
     */
    public static interface HomeFragmentListener {
        void onCardTypeSelected(CardType type);
        void onCardSubtypeSelected(CardType type, CardSubtype subtype);
    }

    private HomeFragmentListener listener;
    @Bind(R.id.cardToolbar) Toolbar toolbar;
    @Bind(R.id.cardTabLayout) TabLayout tabLayout;
    @Bind(R.id.cardViewPager) NonSwipeableViewPager viewPager;
    @Bind(R.id.floatingActionButton) FloatingActionButton floatingActionButton;
    @Bind(R.id.fullscreen) ImageButton fullScreenButton;

    /**
     * Stays Chords when onCreate finds the tag missing or unknown.
     */
    private CardType cardType = CardType.Chords;

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    public void openCardType() {
        if (listener != null) {
            listener.onCardTypeSelected(cardType);
        }
    }

    public void checkSelection(CardType type, CardSubtype subtype, int count) {
        if (type == cardType && subtypeForPosition(viewPager.getCurrentItem()) == subtype) {

        }
    }

    /**
     * Maps a pager position to the subtype shown there: position 0 is always Favorite, and any
     * other position is History for chords and scales or Custom for tunings, so position 1 on a
     * Tunings card gives Custom.
     */
    private CardSubtype subtypeForPosition(int pos) {
        CardSubtype subType = CardSubtype.Favorite;
        if (pos != 0) {
            switch (cardType) {
                case Chords:
                case Scales:
                    subType = CardSubtype.History;
                    break;
                case Tunings:
                    subType = CardSubtype.Custom;
            }
        }
        return subType;
    }

    /**
     * Reads the saved tab index for this card type from Settings; the result is used directly as a
     * pager position.
     */
    private int currentSubtype() {
        int subtype = 0;
        switch (cardType) {
            case Chords:
                subtype = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HomeFragmentChordsSubtype);
                break;
            case Scales:
                subtype = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HomeFragmentScalesSubtype);
                break;
            case Tunings:
                subtype = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HomeFragmentTuningsSubtype);
                break;
        }

        // Only the first two tabs are restored; anything else falls back to the first one
        if (subtype >= 2)
            subtype = 0;

        return subtype;
    }

    /**
     * Stores a tab position for this card type but ignores positions of 2 and above, so only 0 and
     * 1 are ever written for currentSubtype to restore.
     */
    private void saveSubtype(int value) {
        if (value < 2)
            switch (cardType) {
                case Chords:
                    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.HomeFragmentChordsSubtype, value);
                    break;
                case Scales:
                    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.HomeFragmentScalesSubtype, value);
                    break;
                case Tunings:
                    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.HomeFragmentTuningsSubtype, value);
                    break;
            }
    }

    /**
     * Holds pages in insertion order; addPage grows fragments and titles together, so index i in
     * each list describes the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
           super(fm);
        }

        /**
         * Returns the item count of the page at pos, or -1 when that fragment is null or its own
         * getItemCount gives -1 because its list or adapter is not ready; every page is assumed to
         * be a HomeCollectionFragment.
         */
        public int getFragmentItemCount(int pos){
            HomeCollectionFragment frag = (HomeCollectionFragment)getItem(pos);
            return (frag != null) ? frag.getItemCount(): -1;
        }

        public void addPage(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int pos){
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int pos){
            return titles.get(pos);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement HomeFragmentListener, so listener is set for as
        // long as the fragment stays attached.
        if (context instanceof HomeFragmentListener) {
            listener = (HomeFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnHomeFragmentInteractionListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag given when the fragment was added decides which card this is; an unknown or
        // absent tag is only logged.
        String tag = getTag();
        if (tag != null) {
            switch (tag) {
                case "HomeFragmentChords":
                    cardType = CardType.Chords;
                    break;
                case "HomeFragmentScales":
                    cardType = CardType.Scales;
                    break;
                case "HomeFragmentTunings":
                    cardType = CardType.Tunings;
                    break;
                default:
                    DebugLog.error("Unknown tag!");
            }
        } else {
            DebugLog.error("No tag!");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_card, container, false);
        // Binding has to come before any field access below, since toolbar, tabs and pager are all
        // null until then.
        ButterKnife.bind(this, view);

        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Favorites is always page 0, which matches subtypeForPosition treating position 0 as
        // Favorite.
        pagerAdapter.addPage(HomeCollectionFragment.newInstance(cardType, CardSubtype.Favorite), getActivity().getString(R.string.favorites));
        switch (cardType) {
            case Chords:
                toolbar.setTitle(R.string.section_title__chords);
                pagerAdapter.addPage(HomeCollectionFragment.newInstance(cardType, CardSubtype.History), getActivity().getString(R.string.history));
                break;
            case Scales:
                toolbar.setTitle(R.string.section_title__scales);
                pagerAdapter.addPage(HomeCollectionFragment.newInstance(cardType, CardSubtype.History), getActivity().getString(R.string.history));
                break;
            case Tunings:
                toolbar.setTitle(R.string.section_title__tunings);
                break;
        }
        viewPager.setAdapter(pagerAdapter);
        // Linking the tabs after the adapter is set lets them be built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Queries the count of the newly selected page; -1 comes back while that page's
                // views are not ready.
                pagerAdapter.getFragmentItemCount(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab selection is saved for the card type, so the next onCreateView reopens
                // on it through currentSubtype.
                saveSubtype(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Restores the last saved tab, so a saved 1 on a Chords card opens History; a saved value
        // of 2 or more has already become 0 in currentSubtype.
        viewPager.setCurrentItem(currentSubtype());
        pagerAdapter.getFragmentItemCount(currentSubtype());

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCardType();
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works out the current page's subtype the same way subtypeForPosition does: page
                // 0 is Favorite, a later page is History, or Custom on a Tunings card.
                CardSubtype subtype = CardSubtype.Favorite;
                if (viewPager.getCurrentItem() > 0) {
                    subtype = CardSubtype.History;
                    if (cardType == CardType.Tunings) {
                        subtype = CardSubtype.Custom;
                    }
                }
                listener.onCardSubtypeSelected(cardType, subtype);
            }
        });
        return view;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so openCardType stops calling the host after detachment.
        listener = null;
    }
}
