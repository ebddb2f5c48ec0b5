/*
 * Carries one feedback record: checked and enabled flags, a description, a creation time as text,
 * a result string, an integer type and the LapinItem it refers to. Every member is a plain getter
 * or setter with no validation, so null strings and a null Product pass through unchanged.
 */
package com.jalvanex.lapin.entity;

public class FeedbackResult {
    boolean Checked;
    String Description;

    boolean Enabled;
    String CreateTime;
    LapinItem Product;

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public LapinItem getProduct() {
        return Product;
    }

    public void setProduct(LapinItem product) {
        Product = product;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Result and Type are declared after their accessors, which has no effect on behaviour; they
     * default to null and 0 until set.
     */
    String Result;
    int Type;
}
