/*
 * Chat entry with id, text, display order and a selected flag, ordered so selected entries come
 * before unselected ones and ties break on ascending order.
 */
package com.evvodor.ludo.common.data;

public class DefaultChat implements Comparable<DefaultChat> {
    private int id;
    private String chat;
    private int order;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns -1 for null so non-null entries sort first; an unselected entry of order 1 against a
     * selected one of order 5 gives 1, and two unselected entries of orders 2 and 7 give -1.
     */
    @Override
    public int compareTo(DefaultChat o) {
        if (o == null) {
            return -1;
        }

        if (!isSelected() && o.isSelected()) {
            return 1;
        }
        if (isSelected() && !o.isSelected()) {
            return -1;
        }
        if (getOrder() > o.getOrder()) {
            return 1;
        }
        if (getOrder() < o.getOrder()) {
            return -1;
        }

        return 0;
    }
}
