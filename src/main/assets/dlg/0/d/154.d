Window id=154 x=250 y=110 w=300 h=220 {
  PanelNode id=1 x=0 y=0 w=300 h=220 {
    TextDlgItem id=2 x=10 y=10 w=200 h=24 color=#FFFFFF
    TextDlgItem x=10 y=40 w=50 h=22 text="等级" color=#C0C0C0
    TextDlgItem id=3 x=60 y=40 w=60 h=22 color=#FFFFFF
    TextDlgItem x=130 y=40 w=50 h=22 text="攻击" color=#C0C0C0
    TextDlgItem id=8 x=180 y=40 w=60 h=22 color=#FFFFFF
    TextDlgItem x=10 y=66 w=50 h=22 text="生命" color=#C0C0C0
    TextDlgItem id=4 x=60 y=66 w=180 h=22 color=#FFFFFF
    TextDlgItem id=5 x=10 y=92 w=70 h=22 color=#FFFFFF
    TextDlgItem id=6 x=90 y=92 w=70 h=22 color=#FFFFFF
    TextDlgItem id=7 x=170 y=92 w=70 h=22 color=#FFFFFF
    BitmapItem id=10 x=20 y=160 w=120 h=40 text="锁定"
    BitmapItem id=11 x=160 y=160 w=120 h=40 visible=0
  }
  BitmapItem id=50 x=260 y=0 w=40 h=30 text="关闭"
}
