Window id=226 x=200 y=60 w=400 h=264 {
  ActionHandler3 id=3 x=10 y=10 w=120 h=36
  ActionHandler3 id=4 x=140 y=10 w=120 h=36
  ActionHandler3 id=5 x=270 y=10 w=120 h=36
  PanelNode id=10 x=10 y=56 w=380 h=32 {
    CheckBoxItem id=1 x=0 y=0 w=50 h=28 mode=1 text="30元"
    CheckBoxItem id=2 x=54 y=0 w=50 h=28 mode=1 text="20元"
    CheckBoxItem id=3 x=108 y=0 w=50 h=28 mode=1 text="50元"
    CheckBoxItem id=4 x=162 y=0 w=50 h=28 mode=1 text="10元"
    CheckBoxItem id=5 x=216 y=0 w=50 h=28 mode=1 text="100元"
    CheckBoxItem id=6 x=270 y=0 w=50 h=28 mode=1 text="300元"
    CheckBoxItem id=7 x=324 y=0 w=50 h=28 mode=1 text="500元"
  }
  PanelNode id=11 x=10 y=56 w=380 h=32 visible=0 {
    CheckBoxItem id=1 x=0 y=0 w=50 h=28 mode=1 text="30元"
    CheckBoxItem id=2 x=54 y=0 w=50 h=28 mode=1 text="20元"
    CheckBoxItem id=3 x=108 y=0 w=50 h=28 mode=1 text="50元"
    CheckBoxItem id=5 x=162 y=0 w=50 h=28 mode=1 text="100元"
    CheckBoxItem id=6 x=216 y=0 w=50 h=28 mode=1 text="300元"
    CheckBoxItem id=7 x=270 y=0 w=50 h=28 mode=1 text="500元"
  }
  PanelNode id=12 x=10 y=56 w=380 h=32 visible=0 {
    CheckBoxItem id=3 x=0 y=0 w=50 h=28 mode=1 text="50元"
    CheckBoxItem id=5 x=54 y=0 w=50 h=28 mode=1 text="100元"
  }
  TextDlgItem id=1 x=10 y=100 w=120 h=24 color=#FFD700
  TextBox id=7 x=10 y=136 w=260 h=28 mode=1
  TextBox id=8 x=10 y=172 w=260 h=28 mode=1
  BitmapItem id=6 x=10 y=210 w=120 h=44 text="提交"
  BitmapItem id=9 x=140 y=210 w=120 h=44
  BitmapItem id=50 x=270 y=210 w=120 h=44 text="关闭"
}
