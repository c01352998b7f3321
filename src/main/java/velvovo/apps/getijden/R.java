package velvovo.apps.getijden;

public final class R {
    public static final class anim {
        public static final int flipinnext=0x7f040000;
        public static final int flipoutnext=0x7f040001;
    }
    public static final class array {
        public static final int lijst1=0x7f080000;
        public static final int lijst2=0x7f080001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int logoColor=0x7f070000;
        public static final int wit=0x7f070001;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int btn=0x7f020001;
        public static final int btn_back=0x7f020002;
        public static final int btn_back_=0x7f020003;
        public static final int btn_back_org=0x7f020004;
        public static final int btn_back_sel=0x7f020005;
        public static final int btn_back_sel_=0x7f020006;
        public static final int btn_dropdown=0x7f020007;
        public static final int btn_dropdown_normal=0x7f020008;
        public static final int btn_dropdown_normal1=0x7f020009;
        public static final int btn_dropdown_pressed=0x7f02000a;
        public static final int btn_dropdown_selected=0x7f02000b;
        public static final int date=0x7f02000c;
        public static final int footerback=0x7f02000d;
        public static final int headerback=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int logo=0x7f020010;
        public static final int settings=0x7f020011;
    }
    public static final class id {
        public static final int ad=0x7f0b0003;
        public static final int button1=0x7f0b000f;
        public static final int button3=0x7f0b000e;
        public static final int datum=0x7f0b000b;
        public static final int imageView1=0x7f0b0001;
        public static final int labelText=0x7f0b0007;
        public static final int lbl_Titel=0x7f0b0002;
        public static final int linearLayout1=0x7f0b0000;
        public static final int locatie=0x7f0b0006;
        public static final int panelBottom=0x7f0b000d;
        public static final int panelControls=0x7f0b0008;
        public static final int panelControlsBottom=0x7f0b000a;
        public static final int panelControlsTop=0x7f0b0009;
        public static final int panelScroll=0x7f0b0005;
        public static final int panelSpace3=0x7f0b000c;
        public static final int settings=0x7f0b0011;
        public static final int spinnerText=0x7f0b0010;
        public static final int vf_home=0x7f0b0004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int spinner_style=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f0a0000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int buttonSerrings=0x7f060005;
        public static final int knopText=0x7f060004;
        public static final int loading=0x7f060002;
        public static final int logo=0x7f060003;
        public static final int titel=0x7f060001;
    }
    public static final class style {
        public static final int spinner_black=0x7f090000;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
