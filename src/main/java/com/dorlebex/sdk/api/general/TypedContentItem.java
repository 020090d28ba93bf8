package com.dorlebex.sdk.api.general;

import com.dorlebex.sdk.api.general.enums.WidgetType;

/**
 * Implementation of content item with content item type.
 */
public class TypedContentItem extends ContentItem
{
    /**
     * Fixed at construction; this class exposes no getter for it.
     */
    private WidgetType contentType;

    public TypedContentItem(int priority, WidgetType contentType)
    {
        super(priority);

        this.contentType = contentType;
    }
}
