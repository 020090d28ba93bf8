package com.dorlebex.sdk.api.general;

/**
 * Base item that keeps a priority fixed at construction and a title that can be changed.
 */
public class ContentItem
{
    /**
     * Priority of the item
     */
    private int priority;

    /**
     * Title of the item
     */
    private String title;


    public ContentItem(int priority)
    {
        this.priority = priority;
    }

    /**
     * @return the priority
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * @param title
     *        the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }
}
