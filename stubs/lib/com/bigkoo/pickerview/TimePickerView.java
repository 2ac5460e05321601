// Stand-in for the picker library's date picker (com.bigkoo.pickerview, not served as a jar). The app's
// screens (ConsultFragment2, Job_List_TeachActivity) only keep a field of this type and never build or call
// one, so the stand-in is the bare type: nothing here is ever run.
package com.bigkoo.pickerview;

public class TimePickerView {
}
