// Stand-in for the CRM platform's runtime form (not part of this project): a named form with a focus bean,
// widgets, and sub slots holding child forms.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeForm implements RuntimeNormalFormInterface {
    /** A slot of a form, holding the forms shown in it. */
    public static class Slot implements SlotInterface {
        private final List<RuntimeFormInterface> forms = new ArrayList<>();
        private final Map<String, RuntimeFormInterface> tabs = new HashMap<>();

        public RuntimeFormInterface getForm(int index) {
            return forms.get(index);
        }

        /** The form of the tab with that identifier; "" is the slot's first form. */
        public RuntimeFormInterface getForm(String tabIdentifier) {
            return tabIdentifier.isEmpty() ? (forms.isEmpty() ? null : forms.get(0)) : tabs.get(tabIdentifier);
        }
    }

    private final String name;
    private final DataBean focus;
    private RuntimeForm parent;
    private final Map<String, Slot> slots = new HashMap<>();
    private final List<RuntimeFormWidgetInterface> widgets = new ArrayList<>();
    private final Map<String, Bucket> buckets = new HashMap<>();

    public RuntimeForm(String name, DataBean focus) {
        this.name = name;
        this.focus = focus;
    }

    /** Shows the child form in the named sub slot of this form. */
    public RuntimeForm setSubSlot(String slotName, RuntimeForm child) {
        Slot slot = new Slot();
        slot.forms.add(child);
        child.parent = this;
        slots.put(slotName, slot);
        return this;
    }

    /** Shows the child form as the tab with that identifier in the named sub slot of this form. */
    public RuntimeForm addTab(String slotName, String tabIdentifier, RuntimeForm child) {
        Slot slot = slots.computeIfAbsent(slotName, n -> new Slot());
        slot.forms.add(child);
        slot.tabs.put(tabIdentifier, child);
        child.parent = this;
        return this;
    }

    public RuntimeForm addWidget(RuntimeFormWidgetInterface widget) {
        widgets.add(widget);
        if (widget instanceof RuntimeFormWidget) {
            ((RuntimeFormWidget) widget).form = this;
        }
        return this;
    }

    /** The name of the parent's slot that shows this form, or null. */
    public Object getSlotId() {
        for (Map.Entry<String, Slot> slot : parent == null ? Map.<String, Slot>of().entrySet() : parent.slots.entrySet()) {
            if (slot.getValue().forms.contains(this)) {
                return slot.getKey();
            }
        }
        return null;
    }

    /** The form's place in the slot that shows it; 0 for a form shown in none. */
    public int getFormNumber() {
        Object slotId = getSlotId();
        return slotId == null ? 0 : parent.slots.get(slotId).forms.indexOf(this);
    }

    public RuntimeFormInterface getParentForm(StateInterface state) {
        return parent;
    }

    public String getName() {
        return name;
    }

    public SlotInterface getSubSlot(String slotName) {
        return slots.get(slotName);
    }

    public DataBean getFocus() {
        return focus;
    }

    public int getNumFormWidgets() {
        return widgets.size();
    }

    public RuntimeFormWidgetInterface getFormWidgetByIndex(int index) {
        return widgets.get(index);
    }

    /** The widget of that name, or null. */
    public RuntimeFormWidgetInterface getFormWidgetByName(String widgetName) {
        for (RuntimeFormWidgetInterface widget : widgets) {
            if (widget.getName().equals(widgetName)) {
                return widget;
            }
        }
        return null;
    }

    /** Shows a form of that name on the focus in the slot of this form, at the index (an Integer; else 0). */
    public void setFocus(StateInterface state, String slotName, Object index, DataBean focus, String formName) {
        RuntimeForm child = new RuntimeForm(formName, focus);
        Slot slot = slots.computeIfAbsent(slotName, n -> new Slot());
        int i = index instanceof Integer ? (Integer) index : 0;
        child.parent = this;
        if (i < slot.forms.size()) {
            slot.forms.set(i, child);
        } else {
            slot.forms.add(child);
        }
    }

    /** Shows a special form (such as "blank") with no focus in the slot. */
    public void setSpecialFormType(StateInterface state, String slotName, Object index, String formType) {
        setFocus(state, slotName, index, null, formType);
    }

    public RuntimeForm putBucket(String bucketName, Object value) {
        buckets.put(bucketName, new Bucket(value));
        return this;
    }

    /** The bucket of that name, or null. */
    public Bucket getBucket(String bucketName) {
        return buckets.get(bucketName);
    }
}
