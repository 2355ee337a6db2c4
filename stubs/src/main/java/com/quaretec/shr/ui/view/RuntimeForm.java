// Stand-in for the CRM platform's runtime form (not part of this project): a named form with a focus bean,
// widgets, and sub slots holding child forms.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuntimeForm implements RuntimeNormalFormInterface {
    /** A slot of a form, holding the forms shown in it. */
    public static class Slot implements SlotInterface {
        private final String name;
        private final List<RuntimeFormInterface> forms = new ArrayList<>();
        private final Map<String, RuntimeFormInterface> tabs = new HashMap<>();

        Slot(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The stand-in's slot id is its name. */
        public String getId() {
            return name;
        }

        /** Shows the form as the tab of that identifier (a non-empty String), else at the index (an Integer; else 0). */
        void show(Object index, RuntimeForm child) {
            if (index instanceof String && !((String) index).isEmpty()) {
                forms.remove(tabs.get(index));
                tabs.put((String) index, child);
                forms.add(child);
                return;
            }
            int i = index instanceof Integer ? (Integer) index : 0;
            if (i < forms.size()) {
                forms.set(i, child);
            } else {
                forms.add(child);
            }
        }

        public RuntimeFormInterface getForm(int index) {
            return forms.get(index);
        }

        /** The form of the tab with that identifier; "" is the slot's first form. */
        public RuntimeFormInterface getForm(String tabIdentifier) {
            return tabIdentifier.isEmpty() ? (forms.isEmpty() ? null : forms.get(0)) : tabs.get(tabIdentifier);
        }
    }

    private final String name;
    private DataBean focus;
    private RuntimeForm parent;
    private String error;
    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, Slot> slots = new HashMap<>();
    private final List<RuntimeFormWidgetInterface> widgets = new ArrayList<>();
    private final Map<String, Bucket> buckets = new HashMap<>();

    public RuntimeForm(String name, DataBean focus) {
        this.name = name;
        this.focus = focus;
    }

    /** Shows the child form in the named sub slot of this form. */
    public RuntimeForm setSubSlot(String slotName, RuntimeForm child) {
        Slot slot = new Slot(slotName);
        slot.forms.add(child);
        child.parent = this;
        slots.put(slotName, slot);
        return this;
    }

    /** Shows the child form as the tab with that identifier in the named sub slot of this form. */
    public RuntimeForm addTab(String slotName, String tabIdentifier, RuntimeForm child) {
        Slot slot = slots.computeIfAbsent(slotName, Slot::new);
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
        Slot slot = slots.computeIfAbsent(slotName, Slot::new);
        child.parent = this;
        slot.show(index, child);
    }

    /** Shows a special form (such as "blank") with no focus in the slot. */
    public void setSpecialFormType(StateInterface state, String slotName, Object index, String formType) {
        setFocus(state, slotName, index, null, formType);
    }

    /** Shows a special form (such as "blank") with no focus in the slot, as the tab or at the index. */
    public void setSpecialFormType(StateInterface state, SlotInterface slot, Object index, String formType) {
        RuntimeForm child = new RuntimeForm(formType, null);
        child.parent = this;
        ((Slot) slot).show(index, child);
    }

    public void setFocus(DataBean focus) {
        this.focus = focus;
    }

    /** The key of the error the platform found on the form's last submit, or null. */
    public void setError(String errorKey) {
        error = errorKey;
    }

    public String getError() {
        return error;
    }

    public void setProperty(String propertyName, String value) {
        properties.put(propertyName, value);
    }

    public String getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    /** The slot of the parent form that shows this form, or null. */
    public SlotInterface getSlot() {
        Object slotId = getSlotId();
        return slotId == null ? null : parent.slots.get(slotId);
    }

    public Iterator getFormWidgets() {
        return widgets.iterator();
    }

    public Iterator getFormWidgetsByListorder() {
        return widgets.iterator();
    }

    public Iterator getSubSlotsIterator() {
        return slots.values().iterator();
    }

    /** The slot of that id in this form or a form shown below it, or null. */
    public SlotInterface findSlot(String slotId) {
        if (slots.containsKey(slotId)) {
            return slots.get(slotId);
        }
        for (Slot slot : slots.values()) {
            for (RuntimeFormInterface form : slot.forms) {
                SlotInterface found = form instanceof RuntimeForm ? ((RuntimeForm) form).findSlot(slotId) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
