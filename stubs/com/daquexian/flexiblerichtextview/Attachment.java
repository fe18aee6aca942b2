// Stand-in for FlexibleRichTextView (com.daquexian:flexiblerichtextview) Attachment, which no registry
// serves. The project only passes lists of it along.
package com.daquexian.flexiblerichtextview;

public abstract class Attachment {
}
