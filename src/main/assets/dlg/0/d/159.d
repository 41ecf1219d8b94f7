Window id=159 x=150 y=30 w=500 h=420 {
  TextDlgItem id=1 x=10 y=8 w=110 h=24 color=#FFD700
  TextDlgItem id=2 x=130 y=8 w=110 h=24 color=#FFD700
  TextDlgItem id=3 x=250 y=8 w=110 h=24 color=#FFD700
  TextDlgItem id=4 x=370 y=8 w=110 h=24 color=#FFD700
  LinkDlgItem id=11 x=10 y=38 w=150 h=26 text="调元神兵车" color=#00C000
  LinkDlgItem id=12 x=170 y=38 w=150 h=26 text="调兵车" color=#00C000
  LinkDlgItem id=13 x=330 y=38 w=150 h=26 text="调援兵" color=#00C000
  CheckBoxItem id=21 x=10 y=70 w=110 h=32 text="1军团"
  CheckBoxItem id=22 x=130 y=70 w=110 h=32 text="2军团"
  CheckBoxItem id=23 x=250 y=70 w=110 h=32 text="3军团"
  CheckBoxItem id=24 x=370 y=70 w=110 h=32 text="4军团"
  PanelNode id=45 x=0 y=108 w=500 h=200 {
    PanelNode id=40 x=0 y=0 w=500 h=46 background=#40304050 visible=0 {
      LinkDlgItem id=39 x=5 y=10 w=120 h=26 color=#00BFFF
      TextBox id=31 x=130 y=6 w=80 h=34 mode=1
      TextBox id=33 x=220 y=6 w=80 h=34 mode=1
      TextBox id=35 x=310 y=6 w=80 h=34 mode=1
      TextBox id=37 x=400 y=6 w=80 h=34 mode=1
    }
    PanelNode id=41 x=0 y=50 w=500 h=46 background=#40304050 visible=0 {
      LinkDlgItem id=39 x=5 y=10 w=120 h=26 color=#00BFFF
      TextBox id=31 x=130 y=6 w=80 h=34 mode=1
      TextBox id=33 x=220 y=6 w=80 h=34 mode=1
      TextBox id=35 x=310 y=6 w=80 h=34 mode=1
      TextBox id=37 x=400 y=6 w=80 h=34 mode=1
    }
    PanelNode id=42 x=0 y=100 w=500 h=46 background=#40304050 visible=0 {
      LinkDlgItem id=39 x=5 y=10 w=120 h=26 color=#00BFFF
      TextBox id=31 x=130 y=6 w=80 h=34 mode=1
      TextBox id=33 x=220 y=6 w=80 h=34 mode=1
      TextBox id=35 x=310 y=6 w=80 h=34 mode=1
      TextBox id=37 x=400 y=6 w=80 h=34 mode=1
    }
    PanelNode id=43 x=0 y=150 w=500 h=46 background=#40304050 visible=0 {
      LinkDlgItem id=39 x=5 y=10 w=120 h=26 color=#00BFFF
      TextBox id=31 x=130 y=6 w=80 h=34 mode=1
      TextBox id=33 x=220 y=6 w=80 h=34 mode=1
      TextBox id=35 x=310 y=6 w=80 h=34 mode=1
      TextBox id=37 x=400 y=6 w=80 h=34 mode=1
    }
  }
  PanelNode id=46 x=0 y=310 w=500 h=50 {
    TextDlgItem id=100 x=10 y=4 w=480 h=42 color=#C0C0C0
  }
  BitmapItem id=80 x=10 y=366 w=150 h=44 text="平均分配"
  BitmapItem id=90 x=175 y=366 w=150 h=44 text="确定"
  BitmapItem id=100 x=340 y=366 w=150 h=44 text="关闭"
}
