/*
 * Holds a flat list of Indexable items and, on each setItems call, rebuilds three views of its
 * sections. sectionMap maps each section to the position where it first appears, positionMap is
 * its inverse, and sections lists the section names in sorted order.
 */
package com.calrorix.android.view;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.model.section.Indexable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public abstract class BaseIndexableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  protected String[] sections;
  protected LinkedHashMap<String, Integer> sectionMap = new LinkedHashMap<>();
  protected LinkedHashMap<Integer, String> positionMap = new LinkedHashMap<>();
  private List<Indexable> itemList = new ArrayList<>();

  @Override
  public int getItemCount() {
    return itemList.size();
  }

  public Indexable getItem(int position) {
    return itemList.get(position);
  }

  public void setItems(List<Indexable> items) {
    this.itemList.clear();
    this.itemList.addAll(items);
    sectionMap.clear();
    positionMap.clear();

    // Only the first position of each section is kept. For sections B, A, B, C, sectionMap becomes
    // {B=0, A=1, C=3}. An item with a null section stays in the list but starts no section.
    for (int i = 0; i < itemList.size(); i++) {
      String section = itemList.get(i).indexFrom();
      if (section != null) {
        if (!sectionMap.containsKey(section)) {
          sectionMap.put(section, i);
        }
      } else {
        Timber.d("What the heck");
      }
    }
    // Built in sectionMap's insertion order, so for the example above positionMap is {0=B, 1=A,
    // 3=C}.
    for (Map.Entry<String, Integer> sectionMap : sectionMap.entrySet()) {
      int i = sectionMap.getValue();
      String letter = sectionMap.getKey();
      positionMap.put(i, letter);
    }

    Set<String> sectionSet = sectionMap.keySet();
    ArrayList<String> sectionList = new ArrayList<>(sectionSet);
    // Uses natural String order, so sections becomes [A, B, C] while the maps keep the order in
    // which sections first appear.
    Collections.sort(sectionList);
    sections = new String[sectionList.size()];
    sectionList.toArray(sections);
  }

  public LinkedHashMap<Integer, String> getPositionMap() {
    return positionMap;
  }
}
