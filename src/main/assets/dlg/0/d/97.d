Window id=97 x=200 y=40 w=400 h=400 {
  TabDialog id=97 x=0 y=0 w=400 h=340 spans=133,133,134 {
    Window id=1 x=0 y=30 w=400 h=310 text="好友" {
      PanelNode id=1 x=0 y=0 w=400 h=310 {
        PanelNode id=2 x=0 y=0 w=400 h=44 {
          ActionHandler3 id=1 x=4 y=2 w=40 h=40
          TextDlgItem id=2 x=50 y=12 w=150 h=20 color=#FFFFFF
          TextDlgItem id=3 x=204 y=12 w=100 h=20 color=#C0C0C0
          TextDlgItem id=4 x=308 y=12 w=88 h=20 color=#80FF80
        }
      }
    }
    Window id=2 x=0 y=30 w=400 h=310 text="黑名单" {
      PanelNode id=1 x=0 y=0 w=400 h=310
    }
    Window id=3 x=0 y=30 w=400 h=310 text="仇人" {
      PanelNode id=1 x=0 y=0 w=400 h=310
    }
  }
  ActionHandler3 id=104 x=4 y=350 w=200 h=40 text="加载中..." visible=0
  BitmapItem id=50 x=300 y=346 w=96 h=44 text="关闭"
}
