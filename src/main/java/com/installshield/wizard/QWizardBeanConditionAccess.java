/*
 * Lets QJML read conditions into a wizard bean and write them back out. When reading, add checks
 * the parent and child types and stores the condition under a name the bean does not already use.
 * When writing, setIteratorParent copies the bean's conditions into the ListIterator from
 * QWizardTreeAccess that createIterator returns. Reading and writing are always allowed.
 */
package com.installshield.wizard;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * QJML access to the conditions of a wizard bean. A condition read is put under its
 * defaultName(), with a number appended when the bean already has a condition of that name.
 */
public class QWizardBeanConditionAccess extends QAccess {
    public void add(Object parent, QTargetFactory factory, Object child, QContext context) throws QPE {
        if (!(parent instanceof WizardBean) || !(child instanceof WizardBeanCondition))
            throw new QPE("expected a wizard bean condition in a wizard bean, found " + child, context);
        WizardBean bean = (WizardBean) parent;
        WizardBeanCondition condition = (WizardBeanCondition) child;
        String name = condition.defaultName();
        // Numbering starts at 2 and the loop stops at the first free name. If the default name is
        // "c" and "c" and "c2" are taken, it tries "c2" and then stores the condition under "c3".
        for (int i = 2; bean.getCondition(name) != null; i++)
            name = condition.defaultName() + i;
        bean.putCondition(name, condition);
    }

    public QIterator createIterator() {
        return new QWizardTreeAccess.ListIterator();
    }

    public boolean readable(QTargetFactory factory, QContext context) throws QPE {
        return true;
    }

    public void setIteratorParent(QIterator iterator, Object parent, QTargetFactory factory, QContext context) throws QPE {
        // The cast requires a WizardBean parent. The conditions are copied in conditionNames order
        // into a new array, so the iteration does not follow later changes to the bean.
        WizardBean bean = (WizardBean) parent;
        Vector conditions = new Vector();
        for (Enumeration names = bean.conditionNames(); names.hasMoreElements();)
            conditions.addElement(bean.getCondition((String) names.nextElement()));
        QWizardTreeAccess.ListIterator it = (QWizardTreeAccess.ListIterator) iterator;
        // setItems also resets the index to 0, so the same iterator can be reused for another
        // bean.
        it.setItems(conditions.toArray());
    }

    public boolean writeable(QTargetFactory factory, QContext context) throws QPE {
        return true;
    }
}
