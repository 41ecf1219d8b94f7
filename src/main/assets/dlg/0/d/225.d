Window id=225 x=80 y=40 w=640 h=400 {
  TextDlgItem id=1 x=20 y=10 w=200 h=24 color=#FFD700
  TabDialog id=3 x=0 y=40 w=640 h=300 spans=100,100 {
    Window id=1 x=0 y=30 w=640 h=270 {
      PanelNode id=1 x=0 y=0 w=640 h=270 {
        CheckBoxItem id=1 x=10 y=10 w=48 h=28 mode=1 text="5元"
        CheckBoxItem id=2 x=62 y=10 w=48 h=28 mode=1 text="10元"
        CheckBoxItem id=3 x=114 y=10 w=48 h=28 mode=1 text="20元"
        CheckBoxItem id=4 x=166 y=10 w=48 h=28 mode=1 text="30元"
        CheckBoxItem id=5 x=218 y=10 w=48 h=28 mode=1 text="50元"
        CheckBoxItem id=6 x=270 y=10 w=48 h=28 mode=1 text="100元"
        CheckBoxItem id=7 x=322 y=10 w=48 h=28 mode=1 text="300元"
        CheckBoxItem id=8 x=374 y=10 w=48 h=28 mode=1 text="500元"
        CheckBoxItem id=9 x=426 y=10 w=48 h=28 mode=1 text="1000元"
        CheckBoxItem id=10 x=478 y=10 w=48 h=28 mode=1 text="2000元"
        CheckBoxItem id=11 x=530 y=10 w=48 h=28 mode=1 text="3000元"
        CheckBoxItem id=12 x=582 y=10 w=48 h=28 mode=1 text="5000元"
        TextDlgItem id=13 x=10 y=60 w=200 h=24 color=#FFFFFF
        TextDlgItem id=14 x=210 y=60 w=80 h=24 color=#FFD700
        TextDlgItem id=15 x=290 y=60 w=80 h=24 color=#FFFFFF
        TextBox id=16 x=10 y=100 w=160 h=28 mode=1
        BitmapItem id=26 x=500 y=210 w=120 h=44 text="提交"
      }
    }
    Window id=2 x=0 y=30 w=640 h=270 {
      PanelNode id=1 x=0 y=0 w=640 h=270 {
        ListDialogItem id=1 x=10 y=10 w=620 h=220 column=4
        ActionHandler3 id=2 x=10 y=240 w=620 h=24 touch=0
      }
    }
  }
  BitmapItem id=50 x=500 y=348 w=120 h=44 text="关闭"
}
