Window id=166 x=190 y=20 w=420 h=440 {
  PanelNode id=49 x=10 y=10 w=400 h=60 {
    BitmapItem id=1 x=0 y=0 w=96 h=28
    TextDlgItem id=104 x=0 y=32 w=200 h=24 text="读取中..." color=#A0A0A0
  }
  CheckBoxItem id=1 x=10 y=76 w=120 h=36 mode=1 text="等级不限"
  CheckBoxItem id=2 x=140 y=76 w=100 h=36 mode=1 text="等级"
  TextBox id=3 x=250 y=78 w=80 h=32
  CheckBoxItem id=4 x=10 y=118 w=120 h=36 mode=1 text="战力不限"
  CheckBoxItem id=5 x=140 y=118 w=100 h=36 mode=1 text="战力"
  TextBox id=6 x=250 y=120 w=80 h=32
  CheckBoxItem id=7 x=10 y=160 w=120 h=36 mode=1 text="国家不限"
  CheckBoxItem id=8 x=140 y=160 w=100 h=36 mode=1 text="本国"
  CheckBoxItem id=9 x=250 y=160 w=100 h=36 mode=1 text="友国"
  CheckBoxItem id=10 x=10 y=202 w=120 h=36 mode=1 text="帮会不限"
  CheckBoxItem id=11 x=140 y=202 w=100 h=36 mode=1 text="本帮"
  CheckBoxItem id=12 x=10 y=244 w=120 h=36 mode=1 text="家族不限"
  CheckBoxItem id=13 x=140 y=244 w=100 h=36 mode=1 text="本家族"
  CheckBoxItem id=14 x=10 y=286 w=120 h=36 mode=1 text="不限"
  CheckBoxItem id=15 x=140 y=286 w=100 h=36 mode=1 text="限制"
  BitmapItem id=16 x=60 y=380 w=120 h=40 text="确定"
  BitmapItem id=50 x=240 y=380 w=120 h=40 text="关闭"
}
