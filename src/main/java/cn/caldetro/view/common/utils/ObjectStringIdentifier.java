package cn.caldetro.view.common.utils;

/**
 * 获取id
 */
public interface ObjectStringIdentifier {
    /**
     * Unique identifier for this object
     * 
     * @return An uniquely identifier for string for this object
     */
    public String getId();
}
