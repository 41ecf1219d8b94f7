Window id=197 x=200 y=40 w=400 h=400 {
  PanelNode id=3 x=0 y=0 w=400 h=250 background=#40304050 {
    LinkDlgItem id=20 x=10 y=6 w=320 h=28 text="全军集合" color=#00BFFF
    BitmapItem id=21 x=340 y=4 w=40 h=32 text="-"
  }
  TextBox id=7 x=10 y=260 w=380 h=40 mode=1
  BitmapItem id=11 x=10 y=310 w=120 h=40 text="保存"
  BitmapItem id=10 x=140 y=310 w=120 h=40 text="发送"
  BitmapItem id=2 x=270 y=310 w=120 h=40 text="求救"
  BitmapItem id=50 x=140 y=356 w=120 h=40 text="关闭"
}
