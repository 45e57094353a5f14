package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.cache.CacheFilter;

/**
 * Accepts the asset if it has a property whose specified attribute's value
 * equals the property's accepted value.  If the value of the attribute is
 * the same object as the accepted value, it is accepted regardless of whether
 * or not 'acceptNullValues' is set to true or false.
 */
public class AssetPropertyMapCacheFilter implements CacheFilter<AbstractAsset>
{
    private String property;
    private String attribute;
    private Object acceptedValue;
    private boolean acceptNullValue;


    public AssetPropertyMapCacheFilter()
    {
    }

    public AssetPropertyMapCacheFilter(String property, String attribute,
            Object acceptedValue, boolean acceptNullValue)
    {
        this ();
        this.property = property;
        this.attribute = attribute;
        this.acceptedValue = acceptedValue;
        this.acceptNullValue = acceptNullValue;
    }


    public boolean accept(AbstractAsset o)
    {
        if (o != null)
        {
            Object attrValue = o.getPropertyAttribute (getProperty (), getAttribute ());
            // The first test compares references, so a match of the very same object wins even
            // when acceptNullValue is false; a null attribute value is accepted only when
            // acceptNullValue is set.
            return ((getAcceptedValue () == attrValue)
                || ((attrValue == null) && isAcceptNullValue ())
                || ((attrValue != null) && attrValue.equals (getAcceptedValue ())));
        }
        // A null asset is always rejected.
        return false;
    }


    public String getProperty()
    {
        return property;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    public Object getAcceptedValue()
    {
        // With no accepted value set, a null attribute never matches by reference, because this
        // method returns a non-null string instead of null.
        if (acceptedValue == null)
        {
            // since "value" is an intern'd string, this is safe (if lame)
            return "value";
        }
        else
        {
            return acceptedValue;
        }
    }

    public void setAcceptedValue(Object acceptedValue)
    {
        this.acceptedValue = acceptedValue;
    }

    public boolean isAcceptNullValue()
    {
        return acceptNullValue;
    }

    public void setAcceptNullValue(boolean acceptNullValue)
    {
        this.acceptNullValue = acceptNullValue;
    }

}
