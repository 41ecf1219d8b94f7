Window id=206 x=150 y=40 w=500 h=400 {
  PanelNode id=101 x=10 y=40 w=480 h=260 {
    PanelNode id=100 x=0 y=0 w=480 h=260 {
      PanelNode id=100 x=0 y=0 w=480 h=36 {
        LinkDlgItem id=1 x=0 y=4 w=200 h=28 color=#00BFFF
        TextDlgItem id=2 x=210 y=4 w=80 h=28 color=#FFFFFF
        BitmapItem id=3 x=300 y=4 w=40 h=28 text="→"
        TextDlgItem id=4 x=350 y=4 w=80 h=28 color=#FFD700
      }
    }
  }
  TextDlgItem x=10 y=8 w=120 h=26 text="技能" color=#C0C0C0
  TextDlgItem x=220 y=8 w=80 h=26 text="当前" color=#C0C0C0
  TextDlgItem x=360 y=8 w=80 h=26 text="推荐" color=#C0C0C0
  TextDlgItem x=10 y=310 w=120 h=26 text="所需经验" color=#C0C0C0
  TextDlgItem id=10 x=130 y=310 w=100 h=26 color=#FFFFFF
  TextDlgItem x=250 y=310 w=120 h=26 text="剩余技能点" color=#C0C0C0
  TextDlgItem id=11 x=370 y=310 w=100 h=26 color=#FFFFFF
  BitmapItem id=65 x=90 y=350 w=120 h=40 text="加点"
  BitmapItem id=50 x=290 y=350 w=120 h=40 text="取消"
}
