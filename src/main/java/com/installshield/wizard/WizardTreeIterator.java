package com.installshield.wizard;

/**
 * Walks the beans of a wizard tree that qualify to run: active, with their conditions met. The
 * beans below a bean that does not qualify are skipped. end() is the value returned when there is
 * no further bean.
 */
public class WizardTreeIterator {
    private WizardTree tree;

    public WizardTreeIterator(WizardTree tree) {
        this.tree = tree;
    }

    /**
     * The next qualifying bean after the given one; from the start when bean is null.
     */
    public WizardBean getNext(WizardBean bean) {
        // The first step passes false and every later step passes true; a bean that fails the test
        // is passed over together with the beans below it.
        WizardBean next = tree.following(bean, false);
        while (next != null && !(next.isActive() && next.conditionsMet()))
            next = tree.following(next, true);
        // Callers compare the result with end(), so running off the tree gives end() rather than
        // the tree's raw null.
        return next == null ? end() : next;
    }

    public WizardBean end() {
        return null;
    }
}
