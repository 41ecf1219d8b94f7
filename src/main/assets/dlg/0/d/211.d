Window id=211 x=230 y=60 w=340 h=360 {
  LinkDlgItem id=1 x=20 y=10 w=140 h=28 color=#00C000
  LinkDlgItem id=2 x=180 y=10 w=140 h=28 color=#E0E0E0
  PanelNode id=3 x=20 y=44 w=300 h=240 {
    PanelNode id=100 x=0 y=0 w=300 h=50 {
      CheckBoxItem id=10 x=0 y=10 w=30 h=30
      ActionHandler3 id=11 x=34 y=5 w=40 h=40
      TextDlgItem id=0 x=80 y=2 w=220 h=22 color=#FFFFFF
      TextDlgItem id=0 x=80 y=26 w=220 h=22 color=#C0C0C0
    }
  }
  CheckBoxItem id=20 x=20 y=296 w=180 h=40 text="不使用优惠券"
  BitmapItem id=50 x=220 y=296 w=100 h=40 text="关闭"
}
